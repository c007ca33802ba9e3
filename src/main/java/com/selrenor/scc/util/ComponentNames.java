/*
 * Defines the string names given to Swing components so automated regression tests can find them.
 * Each value is distinct, and several constant names differ from their values; the value is what
 * matches. As compile-time constants these strings are copied into the classes that use them, so
 * changing a value means recompiling those classes and updating the tests.
 */
package com.selrenor.scc.util;

/**
 * Collection of unique strings used to identify Swing components. Required for
 * automated regression testing.
 */
public interface ComponentNames {
	/**
	 * Upgrade menu and upgrade panel names; these values start with a capital letter.
	 */
	public static final String MENU_CHECK_UPGRADES_BUTTON = "MenuCheckForUpgradesButton";

	public static final String UPGRADE_PANEL_DOWNLOAD_BUTTON = "UpgradePanelDownloadButton";

	public static final String UPGRADE_PANEL_AVAILABLE_LOGIN_LABEL = "UpgradePanelAvailableLoginLabel";

	public static final String UPGRADE_PANEL_AVAILABLE_INSTALL_BUTTON = "UpgradePanelAvailableInstallButton";

	public static final String UPGRADE_PANEL_MG_LOGIN_LABEL = "UpgradePanelMGLoginLabel";

	public static final String UPGRADE_PANEL_MG_INSTALL_BUTTON = "UpgradePanelMGInstallButton";

	/**
	 * The value begins with GuidanceDialog, not Upgrades, so a search using the constant's wording
	 * will not find it among component names.
	 */
	public static final String UPGRADES_DONE_CHECK = "GuidanceDialogDoneCheck";

	public static final String UPGRADES_INSTALL_BUTTON = "GuidanceDialogInstallButton";

	public static final String UPGRADES_PANEL = "UpgradesPanel";

	public static final String UPGRADES_PANEL_DOWNLOAD_FILES_STATUS_LABEL = "UpgradesPanelStatusLabel";

	/**
	 * Names for the older upgrade tab and its file name field, table and install button.
	 */
	public static final String OLD_STYLE_UPGRADES_TAB = "OldStyleUpgradesTab";

	public static final String OLD_STYLE_UPGRADES_FILENAME = "OldStyleUpgradesFilenameField";

	public static final String OLD_STYLE_UPGRADES_TABLE = "OldStyleUpgradesTable";

	public static final String OLD_STYLE_UPGRADES_INSTALL_BUTTON = "OldStyleUpgradesInstallButton";

	/**
	 * Tabbed pane names; the management group values are shortened to MG.
	 */
	public static final String CONFIG_SUMMARY_TABBED_PANEL = "ConfigSummaryTabbedPane";

	public static final String SERVER_DETAILS_TABBED_PANEL = "ServerTabbedPane";

	public static final String MANAGEMENT_GROUP_TABBED_PANEL = "MGTabbedPane";

	public static final String MG_REGISTRATION_TABBED_PANEL = "MGRegistrationTabbedPane";

	/**
	 * Form field names from here on use lower camel case values, such as userName for
	 * USER_NAME_FIELD.
	 */
	public static final String USER_NAME_FIELD = "userName";

	public static final String PASSWORD_FIELD = "password";

	public static final String PASSWORD_VERIFICATION_FIELD = "verifyPassword";

	public static final String IP_ADDRESS_FIELD = "ipAddress";

	public static final String SUBNET_FIELD = "subnet";

	public static final String MANAGEMENT_GROUP_NAME_FIELD = "managementGroupName";

	public static final String MG_WIZARD_SET_TIME_MANUALLY_BUTTON = "manuallySetTime";

	/**
	 * Email panel, its sender, server and recipients table, and the recipient row fields.
	 */
	public static final String EMAIL_PANEL = "emailPanel";

	public static final String EMAIL_PANEL_SENDER_ADDRESS_FIELD = "senderAddress";

	public static final String EMAIL_PANEL_SERVER_FIELD = "serverDomain";

	public static final String EMAIL_PANEL_RECIPIENTS_TABLE = "emailRecipientsTable";

	public static final String EMAIL_RECIPIENT_ADDRESS = "emailRecipientAddress";

	public static final String EMAIL_RECIPIENT_CRITICIAL_SEVERITY = "recipientCriticalSeverity";

	/**
	 * Cluster and volume form fields.
	 */
	public static final String CLUSTER_PANEL_NAME_FIELD = "clusterName";

	public static final String VOLUME_PANEL_NAME_FIELD = "volumeName";

	public static final String VOLUME_PANEL_SIZE_FIELD = "volumeSize";

	public static final String VOLUME_PANEL_DATA_PROTECT_FIELD = "volumeDataProtect";

	/**
	 * Panels and tables for alarms, events and performance, plus a progress component for the
	 * performance export.
	 */
	public static final String ALARMS_ALERTS_PANEL = "alarmsAlertsPanel";

	public static final String ALARMS_TABLE = "alarmsTable";

	public static final String EVENTS_PANEL = "eventsPanel";

	public static final String EVENTS_TABLE = "eventsTable";

	public static final String PERFORMANCE_PANEL = "performancePanel";

	public static final String PERFORMANCE_TABLE = "performanceTable";
	
	public static final String PERFORMANCE_EXPORT_PROGRESS = "performanceExportProgress";
	
	/**
	 * The same three kinds of names for the AO view, with values that keep the capital AO.
	 */
	public static final String AO_PANEL = "AOPanel";

	public static final String AO_TABLE= "AOTable";

	public static final String AO_EXPORT_PROGRESS = "AOExportProgress";

	/**
	 * DNS settings fields.
	 */
	public static final String DNS_DOMAIN_FIELD = "dnsDomain";

	public static final String DNS_SUFFIX_FIELD = "dnsSuffix";

	public static final String DNS_SERVER_FIELD = "dnsServer";

    /**
     * Menu and dropdown names go back to capitalized values.
     */
    public static final String AUTO_UPGRADE_ONOFF_MENU = "AutoUpgradeOnOffMenu";

    public static final String UPGRADE_DOWNGRADE_MENU = "UpgradeDowngradeMenu";
    
    public static final String SELECT_MG_VERSION_DROPDOWN = "SelectMGVersionDropdown";
}
