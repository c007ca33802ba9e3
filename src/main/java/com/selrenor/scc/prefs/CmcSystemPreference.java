package com.selrenor.scc.prefs;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * User-facing system preference. Only the manager message filtering and logging settings are
 * editable through its panel.
 */
public class CmcSystemPreference extends CmcAbstractPreference {
    public static final String SUPPORT_DIAG_KEY = CmcSystemPreference.class.getSimpleName() + "." + "supportDiag";
    public static final String PRINT_DEBUG_INFO_KEY = CmcSystemPreference.class.getSimpleName() + "." + "printDebugInfo";
    public static final String SUPPORT_MODE_KEY = CmcSystemPreference.class.getSimpleName() + "." + "supportMode";
    public static final String SNIFF_GOSSIP_LIST_KEY = CmcSystemPreference.class.getSimpleName() + "." + "sniffGossipList";
    public static final String ALLOW_BAD_RAID_KEY = CmcSystemPreference.class.getSimpleName() + "." + "allowBadRaid";
    /**
     * The "12.0" suffix makes this a different key from LEGACY_ENABLE_SPLIT_NETWORK_KEY, whose
     * value is moved here in checkForLegacyKeys.
     */
    public static final String ENABLE_SPLIT_NETWORK_KEY = CmcSystemPreference.class.getSimpleName() + "." + "enableSplitNetwork12.0";
    public static final String CIM_HTTP_TIMEOUT_KEY = CmcSystemPreference.class.getSimpleName() + "." + "cimHttpTimeout";
    public static final String ENABLE_SRA_LOGGING_KEY = CmcSystemPreference.class.getSimpleName() + "." + "enableSraLogging";
    public static final String ENABLE_MGR_MESSAGE_FILTERING_KEY = CmcSystemPreference.class.getSimpleName() + "." + "enableMgrMessagingFilter";
    public static final String MGR_MESSAGE_FILTERING_INTERVAL_KEY = CmcSystemPreference.class.getSimpleName() + "." + "mgrMessagingFilterInterval";
    public static final String ENABLE_MGR_MESSAGE_LOGGING_KEY = CmcSystemPreference.class.getSimpleName() + "." + "enableMgrMessageLogging";
    public static final String ONE_TB_VSA_NOTIFICATION_BLOCK_EXPIRE_KEY = CmcSystemPreference.class.getSimpleName() + "." + "oneTBVSANotificationBlockExpire";
    public static final String ONE_TB_VSA_NOTIFICATION_FTP_FILE_KEY = CmcSystemPreference.class.getSimpleName() + "." + "oneTBVSANotificationFtpFile";
    public static final String ONE_TB_VSA_NOTIFICATION_DEFAULT_FILE_KEY = CmcSystemPreference.class.getSimpleName() + "." + "oneTBVSANotificationDefaultFile";
    private static final boolean SUPPORT_DIAG_DEFAULT = false;
    private static final boolean PRINT_DEBUG_INFO_DEFAULT = false;
    private static final boolean SUPPORT_MODE_DEFAULT = false;
    private static final boolean SNIFF_GOSSIP_LIST_DEFAULT = true;
    private static final boolean ALLOW_BAD_RAID_DEFAULT = false;
    private static final boolean ENABLE_SPLIT_NETWORK_DEFAULT = false;
    private static final boolean ENABLE_SRA_LOGGING_DEFAULT = false;
    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, well inside int range.
     */
    private static final int CIM_HTTP_TIMEOUT = 6 * 60 * 60 * 1000; // 6 hours;
    private static final boolean ENABLE_MGR_MESSAGE_FILTERING_DEFAULT = false;
    private static final boolean ENABLE_MGR_MESSAGE_LOGGING_DEFAULT = false;
    /**
     * This is in milliseconds, like the value applyChanges writes. 5000 ms matches the 5 second
     * item that restoreDefaults selects.
     */
    private static final int MGR_MESSAGE_FILTERING_INTERVAL_DEFAULT = 5000;
    private static final long ONE_TB_VSA_NOTIFICATION_BLOCK_EXPIRE_KEY_DEFAULT = 0;
    private static final String ONE_TB_VSA_NOTIFICATION_FTP_FILE_KEY_DEFAULT = "One_TB_Notification_Message_Ftp.html";
    private static final String ONE_TB_VSA_NOTIFICATION_DEFAULT_FILE_DEFAULT = "One_TB_Notification_Message_Default.html";
    private static final String LEGACY_SUPPORT_DIAG_KEY = "LHN_SUPPORT_DIAG";
    private static final String LEGACY_PRINT_DEBUG_INFO_KEY = "LHN_PRINTDEBUGINFO";
    private static final String LEGACY_ALLOW_STOP_START_WITH_VM_KEY = "ALLOW_STOP_START_WITH_VM";
    private static final String LEGACY_SUPPORT_MODE_KEY = "SUPPORT_MODE";
    private static final String LEGACY_SNIFF_GOSSIP_LIST_KEY = "sniffGossipList";
    private static final String LEGACY_ALLOW_BAD_RAID_KEY = "LHN_ALLOW_BAD_RAID";
    public static final String LEGACY_ENABLE_SPLIT_NETWORK_KEY = CmcSystemPreference.class.getSimpleName() + "." + "enableSplitNetwork";

    /**
     * getPersistedPrefs writes only these keys. Support diag, support mode, bad RAID, CIM timeout
     * and SRA logging are never written by it.
     */
    private static final String[] PERSISTED_PROP_KEYS = {
        PRINT_DEBUG_INFO_KEY,
        SNIFF_GOSSIP_LIST_KEY,
        ENABLE_MGR_MESSAGE_FILTERING_KEY,
        MGR_MESSAGE_FILTERING_INTERVAL_KEY,
        ENABLE_MGR_MESSAGE_LOGGING_KEY,
        ONE_TB_VSA_NOTIFICATION_BLOCK_EXPIRE_KEY,
        ONE_TB_VSA_NOTIFICATION_FTP_FILE_KEY,
        ONE_TB_VSA_NOTIFICATION_DEFAULT_FILE_KEY,
        ENABLE_SPLIT_NETWORK_KEY
    };

    /**
     * Built lazily by getUI. restoreDefaults requires it, and applyChanges does nothing while it
     * is null.
     */
    private SystemPreferencesUI systemPrefUI = null;

    public CmcSystemPreference(CmcPreference parent) {
        super(parent);
        // Defaults must be in place before legacy migration so that migrated values overwrite
        // them.
        populatePrefs();
    }

    /**
     * Populates the preference with default values.
     */
    private void populatePrefs() {
        putValue(SUPPORT_DIAG_KEY, Boolean.toString(SUPPORT_DIAG_DEFAULT));
        putValue(PRINT_DEBUG_INFO_KEY, Boolean.toString(PRINT_DEBUG_INFO_DEFAULT));
        putValue(SUPPORT_MODE_KEY, Boolean.toString(SUPPORT_MODE_DEFAULT));
        putValue(SNIFF_GOSSIP_LIST_KEY, Boolean.toString(SNIFF_GOSSIP_LIST_DEFAULT));
        putValue(ALLOW_BAD_RAID_KEY, Boolean.toString(ALLOW_BAD_RAID_DEFAULT));
        putValue(ENABLE_SPLIT_NETWORK_KEY, Boolean.toString(ENABLE_SPLIT_NETWORK_DEFAULT));
        putValue(CIM_HTTP_TIMEOUT_KEY, Integer.toString(CIM_HTTP_TIMEOUT));
        putValue(ENABLE_SRA_LOGGING_KEY, Boolean.toString(ENABLE_SRA_LOGGING_DEFAULT));
        putValue(ENABLE_MGR_MESSAGE_FILTERING_KEY, Boolean.toString(ENABLE_MGR_MESSAGE_FILTERING_DEFAULT));
        putValue(MGR_MESSAGE_FILTERING_INTERVAL_KEY, Integer.toString(MGR_MESSAGE_FILTERING_INTERVAL_DEFAULT));
        putValue(ENABLE_MGR_MESSAGE_LOGGING_KEY, Boolean.toString(ENABLE_MGR_MESSAGE_LOGGING_DEFAULT));
        putValue(ONE_TB_VSA_NOTIFICATION_BLOCK_EXPIRE_KEY, Long.toString(ONE_TB_VSA_NOTIFICATION_BLOCK_EXPIRE_KEY_DEFAULT));
        putValue(ONE_TB_VSA_NOTIFICATION_FTP_FILE_KEY, ONE_TB_VSA_NOTIFICATION_FTP_FILE_KEY_DEFAULT);
        putValue(ONE_TB_VSA_NOTIFICATION_DEFAULT_FILE_KEY, ONE_TB_VSA_NOTIFICATION_DEFAULT_FILE_DEFAULT);
    }

    /**
     * Gets the default value for the specified property key.
     * @param propKey The property key.
     * @return The default value.
     */
    public String getDefaultValue(String propKey) {
        if (propKey == null) {
            throw new IllegalArgumentException("Cannot handle null property keys");
        }
        if (propKey.equals(SUPPORT_DIAG_KEY)) {
            return Boolean.toString(SUPPORT_DIAG_DEFAULT);
        }
        if (propKey.equals(PRINT_DEBUG_INFO_KEY)) {
            return Boolean.toString(PRINT_DEBUG_INFO_DEFAULT);
        }
        if (propKey.equals(SUPPORT_MODE_KEY)) {
            return Boolean.toString(SUPPORT_MODE_DEFAULT);
        }
        if (propKey.equals(SNIFF_GOSSIP_LIST_KEY)) {
            return Boolean.toString(SNIFF_GOSSIP_LIST_DEFAULT);
        }
        if (propKey.equals(ALLOW_BAD_RAID_KEY)) {
            return Boolean.toString(ALLOW_BAD_RAID_DEFAULT);
        }
        if (propKey.equals(ENABLE_SPLIT_NETWORK_KEY)) {
            return Boolean.toString(ENABLE_SPLIT_NETWORK_DEFAULT);
        }
        if (propKey.equals(CIM_HTTP_TIMEOUT_KEY)) {
            return Integer.toString(CIM_HTTP_TIMEOUT);
        }
        if (propKey.equals(ENABLE_SRA_LOGGING_KEY)) {
            return Boolean.toString(ENABLE_SRA_LOGGING_DEFAULT);
        }
        if (propKey.equals(ENABLE_MGR_MESSAGE_FILTERING_KEY)) {
            return Boolean.toString(ENABLE_MGR_MESSAGE_FILTERING_DEFAULT);
        }
        if (propKey.equals(MGR_MESSAGE_FILTERING_INTERVAL_KEY)) {
            return Integer.toString(MGR_MESSAGE_FILTERING_INTERVAL_DEFAULT);
        }
        if (propKey.equals(ENABLE_MGR_MESSAGE_LOGGING_KEY)) {
            return Boolean.toString(ENABLE_MGR_MESSAGE_LOGGING_DEFAULT);
        }
        if (propKey.equals(ONE_TB_VSA_NOTIFICATION_BLOCK_EXPIRE_KEY)) {
            return Long.toString(ONE_TB_VSA_NOTIFICATION_BLOCK_EXPIRE_KEY_DEFAULT);
        }
        if (propKey.equals(ONE_TB_VSA_NOTIFICATION_FTP_FILE_KEY)) {
            return ONE_TB_VSA_NOTIFICATION_FTP_FILE_KEY_DEFAULT;
        }
        if (propKey.equals(ONE_TB_VSA_NOTIFICATION_DEFAULT_FILE_KEY)) {
            return ONE_TB_VSA_NOTIFICATION_DEFAULT_FILE_DEFAULT;
        }
        // An unknown key fails this assertion when assertions are on. Otherwise null is returned.
        assert (false) : "Unsupported property key: " + propKey;
        return null; // NOTREACHED
    }

    /**
     * Returns the name of the preference.
     * @return The name.
     */
    public String getName() {
        // The display name reuses a menu text message rather than a key of its own.
        return ApplicationMessages.getString("MasterMenuBar.actionsNsmsMenuText");
    }

    /**
     * Indicates that this preference has default values that can be restored.
     * @return Always true.
     */
    public boolean hasDefaults() {
        return true;
    }

    /**
     * Override of @see CmcAbstractPreference#checkForLegacyKeys.  If any of the legacy keys are in the
     * properties, they will be pulled out and translated to the new keys.
     * @param props Persisted properties.
     */
    public void checkForLegacyKeys(Properties props) {
        Object value = null;
        //
        // Check for "LHN_SUPPORT_DIAG" in old files and move to new bucket.
        //
        value = props.remove(LEGACY_SUPPORT_DIAG_KEY);
        if (value != null) {
            putValue(SUPPORT_DIAG_KEY, value.toString());
        }
        //
        // Check for "LHN_PRINTDEBUGINFO" in old files and move to new bucket.
        //
        value = props.remove(LEGACY_PRINT_DEBUG_INFO_KEY);
        if (value != null) {
            putValue(PRINT_DEBUG_INFO_KEY, value.toString());
        }
        //
        // Check for "sniffGossipList" in old files and move to new bucket.
        //
        value = props.remove(LEGACY_SNIFF_GOSSIP_LIST_KEY);
        if (value != null) {
            putValue(SNIFF_GOSSIP_LIST_KEY, value.toString());
        }
        //
        // Check for "SUPPORT_MODE" in old files and move to new bucket.
        //
        value = props.remove(LEGACY_SUPPORT_MODE_KEY);
        if (value != null) {
            putValue(SUPPORT_MODE_KEY, value.toString());
        }
        //
        // Check for "LHN_ALLOW_BAD_RAID" in old files and move to new bucket.
        //
        value = props.remove(LEGACY_ALLOW_BAD_RAID_KEY);
        if (value != null) {
            putValue(ALLOW_BAD_RAID_KEY, value.toString());
        }
        //
        // Check for "enableSplitNetwork" in old files and move to new bucket.
        //
        value = props.remove(LEGACY_ENABLE_SPLIT_NETWORK_KEY);
        if (value != null) {
            putValue(ENABLE_SPLIT_NETWORK_KEY, value.toString());
        }
        //
        // Check for "ALLOW_STOP_START_WITH_VM" in old files and ignore for new property file.
        //
        props.remove(LEGACY_ALLOW_STOP_START_WITH_VM_KEY);
    }

    /**
     * The preferences that are saved to disk for this preference are a sub-set of those that are used
     * as preferences.  Dangerous keys are only saved when they differ from their default values.
     * @return The properties to persist.
     */
    public Properties getPersistedPrefs() {
        // Dangerous keys are written only when they differ from their defaults. SNIFF_GOSSIP_LIST
        // defaults to "true", so it is saved only when set to "false".
        List<String> dangerousKeys = getDangerousToChangeKeys();
        Properties temp = new Properties();
        for (String key : PERSISTED_PROP_KEYS) {
            String value = properties.getProperty(key);
            // With assertions disabled, a missing value reaches Properties.put on either branch,
            // which throws NullPointerException for null values.
            assert (value != null) : "Expected property " + key + " to exist in the System property map";
            if (dangerousKeys.contains(key)) {
                // Every dangerous key must be handled by getDefaultValue, or defaultVal is null
                // here.
                String defaultVal = getDefaultValue(key);
                if (!defaultVal.equals(value)) {
                    temp.put(key, value);
                }
            } else {
                temp.put(key, value);
            }
        }
        return temp;
    }

    /**
     * Override to indicate that the preferences are user preferences.
     * @return Always true.
     */
    public  boolean isUserPreference() {
        return true;
    }

    /**
     * Gets the list of keys (properties in the preference that can be saved to the database) that are
     * dangerous to change by the user.  This list tells the preference manager which properties in this
     * preference should be protected against reset.
     * @return List of keys that should not be reset in this preference if a programming error is made.
     */
    public List<String> getDangerousToChangeKeys() {
        // A new list is built on each call, so callers may change it.
        List<String> dangerousKeys = new ArrayList();
        dangerousKeys.add(SNIFF_GOSSIP_LIST_KEY);
        return dangerousKeys;
    }

    /**
     * Returns an object that allows this class to take part in the UI.
     * @return The UI.
     */
    public CmcPreferenceUI getCmcPreferenceUI() {
        CmcPreferenceUI ui = new CmcPreferenceUI() {
            /**
             * Gets the label for the component, used in the UI by the host of the UI.
             * @return The label.
             */
            public String getLabel() {
                return ApplicationMessages.getString("CmcSystemPreference.label");
            }

            /**
             * Gets the component to display in the UI.
             * @return The component to display.
             */
            public JComponent getUI() {
                // The panel is created once and reused, so restoreDefaults and applyChanges see
                // the same widgets the user edited.
                if (systemPrefUI == null) {
                    systemPrefUI = new SystemPreferencesUI();
                }
                return systemPrefUI;
            }

            /**
             * Sets the preferences dialog for this preference.
             * @param prefsDialog The preferences dialog that this preference UI is being displayed in.
             */
            public void setPreferecesDialog(CmcPreferencesDialog prefsDialog) {
            }
        };
        return ui;
    }

    /**
     * Adds the restore defaults support.
     */
    public void restoreDefaults() {
        // getUI must have been called first. Only the widgets are reset; stored values change only
        // on applyChanges.
        assert (systemPrefUI != null);
        systemPrefUI.disableFiltering.setSelected(true);
        systemPrefUI.enableFiltering.setSelected(false);
        // The 5 second item matches the 5000 ms default.
        systemPrefUI.processingInterval.setSelectedItem(5);
        systemPrefUI.disableLogging.setSelected(true);
        systemPrefUI.enableLogging.setSelected(false);
        // setSelected fires no ActionEvent, so the dependent widgets are updated explicitly.
        systemPrefUI.setDependentWidgets();
    }

    /**
     * Adds the apply changes support.
     */
    public void applyChanges() {
        if (systemPrefUI != null) {
            putValue(ENABLE_MGR_MESSAGE_FILTERING_KEY, Boolean.toString(systemPrefUI.enableFiltering.isSelected()));
            // The combo box holds only Integer seconds, so 10 becomes 10000 ms.
            int millis = ((Integer)systemPrefUI.processingInterval.getSelectedItem()).intValue() * 1000;
            putValue(MGR_MESSAGE_FILTERING_INTERVAL_KEY, Integer.toString(millis));
            putValue(ENABLE_MGR_MESSAGE_LOGGING_KEY, Boolean.toString(systemPrefUI.enableLogging.isSelected()));
        }
    }

    /**
     * Gets the help id for this preference.  Used for help menu support.
     * @return The help id.
     */
    public String getHelpId() {
        return LhnJavaHelpStrings.getLhnJavaHelpStrings().SystemPreference;
    }

    /**
     * Panel that allows the user to modify system wide preferences.
     */
    private class SystemPreferencesUI extends JPanel {
        private JRadioButton disableFiltering;
        private JRadioButton enableFiltering;
        private JLabel intervalLabel;
        private JComboBox<Integer> processingInterval;
        private JRadioButton disableLogging;
        private JRadioButton enableLogging;

        /**
         * Creates the JPanel with the correct grid bag layout.
         */
        private SystemPreferencesUI() {
            setLayout(new GridBagLayout());
            disableFiltering = new JRadioButton(ApplicationMessages.getString("SystemPreferencesUI." +
                "enableStandardProcessingButton"));
            enableFiltering = new JRadioButton(ApplicationMessages.getString("SystemPreferencesUI." +
                "enableLargeScaleProcessingButton"));
            intervalLabel = new JLabel(ApplicationMessages.getString("SystemPreferencesUI." +
                "processingIntervalLabel"));
            processingInterval = new JComboBox<>();
            disableLogging =  new JRadioButton(ApplicationMessages.getString("SystemPreferencesUI." +
                "disableLoggingButton"));
            enableLogging = new JRadioButton(ApplicationMessages.getString("SystemPreferencesUI." +
                "enableLoggingButton"));
            // createPane must run before initWidgets, because initWidgets selects among the combo
            // items that createPane adds.
            createPane();
            initWidgets();
        }

        /**
         * Adds components to the panel.
         */
        private void createPane() {
            setOpaque(false);
            this.setBorder(new TitledBorder(ApplicationMessages.getString("SystemPreferencesUI." +
                "systemProcessingTitle")));
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(5, 10, 5, 10);
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            disableFiltering.setOpaque(false);
            add(disableFiltering, gbc);
            disableFiltering.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The button has already had it's state switched.
                    setDependentWidgets();
                }
            });
            gbc = new GridBagConstraints();
            gbc.insets = new Insets(5, 10, 5, 10);
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            enableFiltering.setOpaque(false);
            add(enableFiltering, gbc);
            enableFiltering.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The button has already had it's state switched.
                    setDependentWidgets();
                }
            });
            // Grouping makes the two filtering buttons mutually exclusive.
            ButtonGroup group = new ButtonGroup();
            group.add(disableFiltering);
            group.add(enableFiltering);
            gbc = new GridBagConstraints();
            gbc.insets = new Insets(0, 25, 5, 0);
            gbc.anchor = GridBagConstraints.WEST;
            // This has no REMAINDER, so the combo box follows on the same row.
            add(intervalLabel, gbc);
            processingInterval.addItem(5);
            processingInterval.addItem(10);
            processingInterval.addItem(15);
            gbc = new GridBagConstraints();
            gbc.insets = new Insets(0, 5, 5, 10);
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            add(processingInterval, gbc);
            gbc = new GridBagConstraints();
            gbc.insets = new Insets(0, 25, 5, 10);
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            disableLogging.setOpaque(false);
            add(disableLogging, gbc);
            gbc = new GridBagConstraints();
            gbc.insets = new Insets(0, 25, 5, 10);
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            enableLogging.setOpaque(false);
            add(enableLogging, gbc);
            // A separate group keeps the logging choice independent of the filtering choice.
            group = new ButtonGroup();
            group.add(disableLogging);
            group.add(enableLogging);
            gbc = new GridBagConstraints();
            gbc.insets = new Insets(5, 25, 5, 10);
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weighty = 1.0;
            gbc.fill = GridBagConstraints.VERTICAL;
            // This empty filler label takes the extra vertical space, keeping the controls at the
            // top.
            add(new JLabel(), gbc);
        }

        /**
         * Sets all the widgets to their initial state. Use the preference value, if it is available.
         * Otherwise, use the default values.
         */
        private void initWidgets() {
            // Any value other than "true" (ignoring case), including a missing one, means
            // filtering is off.
            if (Boolean.parseBoolean(getValue(ENABLE_MGR_MESSAGE_FILTERING_KEY))) {
                disableFiltering.setSelected(false);
                enableFiltering.setSelected(true);
            } else {
                disableFiltering.setSelected(true);
                enableFiltering.setSelected(false);
            }
            // The preference value is expressed in milliseconds while the UI is seconds.  Translate
            // between them here.
            int seconds = CmcSystemPreference.MGR_MESSAGE_FILTERING_INTERVAL_DEFAULT;
            try {
                // 10000 ms gives 10. Integer division drops the remainder, so 10500 also shows as
                // 10.
                int millis = Integer.parseInt(getValue(MGR_MESSAGE_FILTERING_INTERVAL_KEY));
                seconds = millis / 1000;
            } catch (NumberFormatException e) {
                // Eat this exception
            }
            // If the value is not one of the items (only 5, 10 and 15 exist), the non-editable
            // combo box keeps its current selection.
            processingInterval.setSelectedItem(Integer.valueOf(seconds));
            if (Boolean.parseBoolean(getValue(ENABLE_MGR_MESSAGE_LOGGING_KEY))) {
                disableLogging.setSelected(false);
                enableLogging.setSelected(true);
            } else {
                disableLogging.setSelected(true);
                enableLogging.setSelected(false);
            }
            // setSelected fires no ActionEvent, so enablement is set here rather than by the
            // listeners.
            setDependentWidgets();
        }

        /**
         * Sets the status of the widgets that are disabled when large scale processing is turned off.
         */
        private void setDependentWidgets() {
            // The interval and logging controls are enabled only while large-scale filtering is
            // selected.
            boolean enabled = enableFiltering.isSelected();
            intervalLabel.setEnabled(enabled);
            processingInterval.setEnabled(enabled);
            disableLogging.setEnabled(enabled);
            enableLogging.setEnabled(enabled);
        }
    }
}
