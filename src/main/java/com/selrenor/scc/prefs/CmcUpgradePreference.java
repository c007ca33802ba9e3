/*
 * Keeps the upgrade settings as string values under keys made from the class's simple name, and
 * provides a Swing panel that edits some of them. The constructor fills every key with its
 * default. setPreferencesData then loads the stored values and turns off an expired major-upgrade
 * ignore. getCmcPreferenceUI creates the panel on first use, and that panel field is shared by
 * getUI, restoreDefaults and applyChanges. Until the panel exists, applyChanges and
 * restoreDefaults do nothing. Changes made in the widgets reach the stored values only through
 * applyChanges.
 */
package com.selrenor.scc.prefs;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Upgrade settings: where upgrade files are downloaded to and from, the proxy used for the
 * downloads, and how the upgrades panel behaves. The download directory, automatic download,
 * advanced mode and the proxy are editable through its panel.
 */
public class CmcUpgradePreference extends CmcAbstractPreference {
    /**
     * Each key is the simple class name, a dot and the setting name; this one is
     * "CmcUpgradePreference.downloadDirectory".
     */
    public static final String DOWNLOAD_DIRECTORY_KEY = CmcUpgradePreference.class.getSimpleName() + "." + "downloadDirectory";
    public static final String UPGRADE_URL_KEY = CmcUpgradePreference.class.getSimpleName() + "." + "upgradeUrl";
    public static final String PROXY_HOST_KEY = CmcUpgradePreference.class.getSimpleName() + "." + "proxyHost";
    public static final String PROXY_PORT_KEY = CmcUpgradePreference.class.getSimpleName() + "." + "proxyPort";
    /** Holds the name of a java.net.Proxy.Type; anything but SOCKS is taken as HTTP. */
    public static final String PROXY_TYPE_KEY = CmcUpgradePreference.class.getSimpleName() + "." + "proxyType";
    public static final String AUTOMATICALLY_DOWNLOAD_UPGRADES_KEY = CmcUpgradePreference.class.getSimpleName() + "." + "automaticallyDownloadUpgrades";
    public static final String ADVANCED_UPGRADE_MODE_KEY = CmcUpgradePreference.class.getSimpleName() + "." + "advancedUpgradeMode";
    public static final String IGNORE_MAJOR_UPGRADES_KEY = CmcUpgradePreference.class.getSimpleName() + "." + "ignoreMajorUpgrades";
    /** Epoch milliseconds after which ignoring major upgrades ends; 0 when not ignoring. */
    public static final String IGNORE_MAJOR_UPGRADES_EXPIRE_KEY = CmcUpgradePreference.class.getSimpleName() + "." + "ignoreMajorUpgradesExpire";
    public static final String USE_OLD_UPGRADES_KEY = CmcUpgradePreference.class.getSimpleName() + "." + "useOldUpgrades";
    public static final String USER_UPGRADE_KEY = CmcUpgradePreference.class.getSimpleName() + "." + "userUpgrade";
    public static final String INSTRUMENT_UPGRADE_PERFORMANCE_KEY = CmcUpgradePreference.class.getSimpleName() + "." + "instrumentUpgradePerformance";

    /** The first directory DownloadXML.createTargetDir falls back to. */
    private static final String DOWNLOAD_DIRECTORY_DEFAULT = System.getProperty("user.dir") + File.separator + "downloads";
    private static final String UPGRADE_URL_DEFAULT = "";
    private static final String PROXY_HOST_DEFAULT = "";
    private static final String PROXY_PORT_DEFAULT = "";
    /**
     * The stored form is the enum constant name "HTTP", which setWidgets maps back to the HTTP
     * item of the proxy type box.
     */
    private static final String PROXY_TYPE_DEFAULT = Proxy.Type.HTTP.name();
    private static final boolean AUTOMATICALLY_DOWNLOAD_UPGRADES_DEFAULT = false;
    private static final boolean ADVANCED_UPGRADE_MODE_DEFAULT = false;
    private static final boolean IGNORE_MAJOR_UPGRADES_DEFAULT = false;
    /**
     * Zero matches the "not ignoring" meaning given for the expiry key, and it is also the value
     * setPreferencesData writes back once an ignore has expired.
     */
    private static final long IGNORE_MAJOR_UPGRADES_EXPIRE_DEFAULT = 0;
    private static final boolean USE_OLD_UPGRADES_DEFAULT = false;
    private static final boolean USER_UPGRADE_DEFAULT = false;
    private static final boolean INSTRUMENT_UPGRADE_PERFORMANCE_DEFAULT = false;

    /** The key CommandLineDefines keeps for the user upgrade setting. */
    private static final String LEGACY_USER_UPGRADE_KEY = "USER_UPGRADE";

    /**
     * All 12 keys here have a case in getDefaultValue, and populatePrefs seeds each of them. A new
     * setting has to be added both here and in getDefaultValue, or seeding reaches the assertion
     * at its end.
     */
    private static final String[] KEYS = {
        DOWNLOAD_DIRECTORY_KEY, UPGRADE_URL_KEY, PROXY_HOST_KEY, PROXY_PORT_KEY, PROXY_TYPE_KEY,
        AUTOMATICALLY_DOWNLOAD_UPGRADES_KEY, ADVANCED_UPGRADE_MODE_KEY, IGNORE_MAJOR_UPGRADES_KEY,
        IGNORE_MAJOR_UPGRADES_EXPIRE_KEY, USE_OLD_UPGRADES_KEY, USER_UPGRADE_KEY,
        INSTRUMENT_UPGRADE_PERFORMANCE_KEY
    };

    /** Built lazily by getUI; applyChanges does nothing while it is null. */
    private UpgradePreferencesUI upgradePrefUI = null;

    public CmcUpgradePreference(CmcPreference parent) {
        super(parent);
        // Runs after super(parent), so every key has a value, its default, before any stored data
        // is loaded.
        populatePrefs();
    }

    private void populatePrefs() {
        for (String key : KEYS) {
            putValue(key, getDefaultValue(key));
        }
    }

    /**
     * Returns the upgrade server URLs held by the upgradeUrl preference, which may list several
     * separated by commas, semicolons or blanks. Returns an empty array when none is set.
     */
    public static String[] getAllURLs() {
        String urls = PreferenceService.get().getPreferenceValue(UPGRADE_URL_KEY);
        List<String> result = new ArrayList<String>();
        if (urls != null) {
            // Runs of commas, semicolons and whitespace act as one separator, so "a, b;;c" yields
            // a, b and c. A leading separator produces an empty first piece, which the length
            // check below drops.
            for (String url : urls.split("[,;\\s]+")) {
                if (url.length() > 0)
                    result.add(url);
            }
        }
        // A null preference value or one made only of separators gives a zero-length array, never
        // null.
        return result.toArray(new String[result.size()]);
    }

    /**
     * Every default is returned as a string: booleans as "false" through Boolean.toString and the
     * expiry as "0" through Long.toString. A null key throws IllegalArgumentException, so callers
     * must pass one of the keys in KEYS.
     */
    public String getDefaultValue(String propKey) {
        if (propKey == null) {
            throw new IllegalArgumentException("Cannot handle null property keys");
        }
        if (propKey.equals(DOWNLOAD_DIRECTORY_KEY)) {
            return DOWNLOAD_DIRECTORY_DEFAULT;
        }
        if (propKey.equals(UPGRADE_URL_KEY)) {
            return UPGRADE_URL_DEFAULT;
        }
        if (propKey.equals(PROXY_HOST_KEY)) {
            return PROXY_HOST_DEFAULT;
        }
        if (propKey.equals(PROXY_PORT_KEY)) {
            return PROXY_PORT_DEFAULT;
        }
        if (propKey.equals(PROXY_TYPE_KEY)) {
            return PROXY_TYPE_DEFAULT;
        }
        if (propKey.equals(AUTOMATICALLY_DOWNLOAD_UPGRADES_KEY)) {
            return Boolean.toString(AUTOMATICALLY_DOWNLOAD_UPGRADES_DEFAULT);
        }
        if (propKey.equals(ADVANCED_UPGRADE_MODE_KEY)) {
            return Boolean.toString(ADVANCED_UPGRADE_MODE_DEFAULT);
        }
        if (propKey.equals(IGNORE_MAJOR_UPGRADES_KEY)) {
            return Boolean.toString(IGNORE_MAJOR_UPGRADES_DEFAULT);
        }
        if (propKey.equals(IGNORE_MAJOR_UPGRADES_EXPIRE_KEY)) {
            return Long.toString(IGNORE_MAJOR_UPGRADES_EXPIRE_DEFAULT);
        }
        if (propKey.equals(USE_OLD_UPGRADES_KEY)) {
            return Boolean.toString(USE_OLD_UPGRADES_DEFAULT);
        }
        if (propKey.equals(USER_UPGRADE_KEY)) {
            return Boolean.toString(USER_UPGRADE_DEFAULT);
        }
        if (propKey.equals(INSTRUMENT_UPGRADE_PERFORMANCE_KEY)) {
            return Boolean.toString(INSTRUMENT_UPGRADE_PERFORMANCE_DEFAULT);
        }
        // With assertions enabled, an unknown key fails here. Without them, the method returns
        // null for that key.
        assert (false) : "Unsupported property key: " + propKey;
        return null; // NOTREACHED
    }

    public String getName() {
        return ApplicationMessages.getString("CmcUpgradePreference.name");
    }

    public boolean isUserPreference() {
        return true;
    }

    public boolean hasDefaults() {
        return true;
    }

    public String getHelpId() {
        return LhnJavaHelpStrings.getLhnJavaHelpStrings().UpgradePreference_HS;
    }

    /**
     * Moves the user upgrade setting CommandLineDefines keeps under "USER_UPGRADE" to its key
     * here.
     */
    public void checkForLegacyKeys(Properties props) {
        // The legacy entry is removed from props, not just read, so it does not stay alongside the
        // new key. Its value is stored through toString unchanged.
        Object value = props.remove(LEGACY_USER_UPGRADE_KEY);
        if (value != null) {
            putValue(USER_UPGRADE_KEY, value.toString());
        }
    }

    /**
     * Takes the stored values; ignoring major upgrades that has passed its expiry date (set by
     * IgnoreUpgradesCheckDialog, 30 days on) ends here.
     */
    public void setPreferencesData(Properties p) {
        super.setPreferencesData(p);
        // The expiry is checked only while ignoring is switched on, so a leftover expiry with
        // ignoring off is left alone.
        if (Boolean.parseBoolean(getValue(IGNORE_MAJOR_UPGRADES_KEY))) {
            long expire = 0;
            try {
                expire = Long.parseLong(getValue(IGNORE_MAJOR_UPGRADES_EXPIRE_KEY));
            } catch (NumberFormatException e) {
                // an unreadable date counts as expired
            }
            // For example, an expiry of 1000 checked at time 5000 resets both values. An
            // unreadable expiry stays 0, which is below any current time, so it always resets.
            if (expire < System.currentTimeMillis()) {
                putValue(IGNORE_MAJOR_UPGRADES_KEY, Boolean.toString(false));
                putValue(IGNORE_MAJOR_UPGRADES_EXPIRE_KEY, Long.toString(IGNORE_MAJOR_UPGRADES_EXPIRE_DEFAULT));
            }
        }
    }

    /**
     * Each call returns a new wrapper, but all wrappers share the one upgradePrefUI instance held
     * by this preference.
     */
    public CmcPreferenceUI getCmcPreferenceUI() {
        return new CmcPreferenceUI() {
            public String getLabel() {
                return ApplicationMessages.getString("CmcUpgradePreference.label");
            }

            public JComponent getUI() {
                // The panel constructor calls setWidgets(false), so the widgets start from the
                // values stored when the panel is first built.
                if (upgradePrefUI == null) {
                    upgradePrefUI = new UpgradePreferencesUI();
                }
                return upgradePrefUI;
            }

            public void setPreferecesDialog(CmcPreferencesDialog prefsDialog) {
            }
        };
    }

    /**
     * Resets the widgets only; the stored values change on applyChanges.
     */
    public void restoreDefaults() {
        if (upgradePrefUI != null) {
            // Passing true loads getDefaultValue for each widget instead of the stored value.
            upgradePrefUI.setWidgets(true);
        }
    }

    /**
     * Only the six settings shown in the panel are written. The URL, major-upgrade ignore, expiry,
     * old-upgrades, user-upgrade and instrumentation values are left as they are. Text fields are
     * trimmed first.
     */
    public void applyChanges() {
        if (upgradePrefUI != null) {
            putValue(DOWNLOAD_DIRECTORY_KEY, upgradePrefUI.downloadDirectory.getText().trim());
            putValue(AUTOMATICALLY_DOWNLOAD_UPGRADES_KEY, Boolean.toString(upgradePrefUI.automaticDownload.isSelected()));
            putValue(ADVANCED_UPGRADE_MODE_KEY, Boolean.toString(upgradePrefUI.advancedMode.isSelected()));
            putValue(PROXY_HOST_KEY, upgradePrefUI.proxyHost.getText().trim());
            putValue(PROXY_PORT_KEY, upgradePrefUI.proxyPort.getText().trim());
            // The cast holds because the box contains only Proxy.Type items and setWidgets always
            // selects one, so name() yields "HTTP" or "SOCKS".
            putValue(PROXY_TYPE_KEY, ((Proxy.Type) upgradePrefUI.proxyType.getSelectedItem()).name());
        }
    }

    /**
     * Panel that lets the user set the download directory, automatic downloads, the advanced
     * upgrade mode and the proxy server.
     */
    private class UpgradePreferencesUI extends JPanel {
        private static final long serialVersionUID = -2314620731964178855L;
        private JTextField downloadDirectory = new JTextField(25);
        private JButton browseButton = new JButton(ApplicationMessages.getString("CmcUpgradePreferenceUI.browseButton"));
        private JCheckBox automaticDownload = new JCheckBox(ApplicationMessages.getString("CmcUpgradePreferenceUI.automaticDownload"));
        private JCheckBox advancedMode = new JCheckBox(ApplicationMessages.getString("CmcUpgradePreferenceUI.advanced"));
        /**
         * Only HTTP and SOCKS are offered; Proxy.Type.DIRECT cannot be chosen here.
         */
        private JComboBox<Proxy.Type> proxyType = new JComboBox<Proxy.Type>(new Proxy.Type[] { Proxy.Type.HTTP, Proxy.Type.SOCKS });
        private JTextField proxyHost = new JTextField(20);
        private JTextField proxyPort = new JTextField(6);

        private UpgradePreferencesUI() {
            setLayout(new GridBagLayout());
            setOpaque(false);
            automaticDownload.setOpaque(false);
            advancedMode.setOpaque(false);

            // The download group holds the directory row with its browse button, followed by the
            // two check boxes, in rows 0 to 2.
            JPanel downloadPanel = new JPanel(new GridBagLayout());
            downloadPanel.setOpaque(false);
            downloadPanel.setBorder(new TitledBorder(ApplicationMessages.getString("CmcUpgradePreferenceUI.downloadTitle")));
            addRow(downloadPanel, 0, new JLabel(ApplicationMessages.getString("CmcUpgradePreferenceUI.downloadDirectoryLabel")), downloadDirectory, browseButton);
            addRow(downloadPanel, 1, automaticDownload, null, null);
            addRow(downloadPanel, 2, advancedMode, null, null);

            JPanel proxyPanel = new JPanel(new GridBagLayout());
            proxyPanel.setOpaque(false);
            proxyPanel.setBorder(new TitledBorder(ApplicationMessages.getString("CmcUpgradePreferenceUI.proxyTitle")));
            addRow(proxyPanel, 0, new JLabel(ApplicationMessages.getString("CmcUpgradePreferenceUI.proxyTypeLabel")), proxyType, null);
            addRow(proxyPanel, 1, new JLabel(ApplicationMessages.getString("CmcUpgradePreferenceUI.proxyHostLabel")), proxyHost, null);
            addRow(proxyPanel, 2, new JLabel(ApplicationMessages.getString("CmcUpgradePreferenceUI.proxyPortLabel")), proxyPort, null);

            // The download group has weighty 0 and the proxy group weighty 1.0, so extra height
            // goes to the proxy group and both stay anchored at the top left.
            add(downloadPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
            add(proxyPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));

            // The chooser opens at the directory currently typed and accepts only directories. An
            // approved choice replaces the field text with its absolute path, which is stored only
            // when applyChanges runs.
            browseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser chooser = new JFileChooser(downloadDirectory.getText());
                    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    if (chooser.showOpenDialog(UpgradePreferencesUI.this) == JFileChooser.APPROVE_OPTION) {
                        downloadDirectory.setText(chooser.getSelectedFile().getAbsolutePath());
                    }
                }
            });
            // Called last, after every widget field has been built, so all six widgets can be
            // filled.
            setWidgets(false);
        }

        /**
         * Lays out one grid row. The first component goes in column 0, the second in column 1 and
         * the optional third in column 2.
         */
        private void addRow(JPanel panel, int row, JComponent first, JComponent second, JComponent third) {
            // Without a second component, the first spans the rest of the row, as the check box
            // rows do. Otherwise it takes a single cell, as the labels do.
            int width = (second == null) ? GridBagConstraints.REMAINDER : 1;
            panel.add(first, new GridBagConstraints(0, row, width, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
            // Only the middle component has horizontal weight 1.0 and fills its cell, so text
            // fields and the combo box take the extra width. The label and the browse button keep
            // their natural size.
            if (second != null)
                panel.add(second, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
            if (third != null)
                panel.add(third, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
        }

        /** Shows the stored values, or the defaults when defaults is true. */
        private void setWidgets(boolean defaults) {
            downloadDirectory.setText(value(DOWNLOAD_DIRECTORY_KEY, defaults));
            automaticDownload.setSelected(Boolean.parseBoolean(value(AUTOMATICALLY_DOWNLOAD_UPGRADES_KEY, defaults)));
            advancedMode.setSelected(Boolean.parseBoolean(value(ADVANCED_UPGRADE_MODE_KEY, defaults)));
            // The comparison is exact and case-sensitive, so a stored "socks" selects HTTP.
            proxyType.setSelectedItem(Proxy.Type.SOCKS.name().equals(value(PROXY_TYPE_KEY, defaults)) ? Proxy.Type.SOCKS : Proxy.Type.HTTP);
            proxyHost.setText(value(PROXY_HOST_KEY, defaults));
            proxyPort.setText(value(PROXY_PORT_KEY, defaults));
        }

        /**
         * Routes between getDefaultValue and the stored getValue, so setWidgets serves both its
         * initial load and restoreDefaults.
         */
        private String value(String key, boolean defaults) {
            return defaults ? getDefaultValue(key) : getValue(key);
        }
    }
}
