package com.selrenor.scc.nsmConfigGUI;

import com.hp.lhn.util.CmcCommFile;
import com.kitfox.svg.app.beans.SVGIcon;
import com.selrenor.i18n.UserLocale;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconNames {

	private static IconNames	ourIconNames	= null;

	/**
	 * This is static, so it is resolved when the class is initialized, before any instance exists.
	 * It does not depend on getIconNames().
	 */
	public static final Icon	OEM_Splash_34	= getImageByFileName("icons/logo.png");
	/**
	 * The cast holds only while the file does not end in .svg. For other names getImageByFileName
	 * returns an ImageIcon or null, and null casts without error. An .svg name here would throw
	 * ClassCastException while the shared instance is built.
	 */
	public ImageIcon		WindowTitleBar_0 = (ImageIcon)getImageByFileName("icons/WindowTitleBar.png");

	public Icon	Storage_Node_5			= getImageByFileName("icons/Storage_Node_5.png");
	public Icon	DateTime_Node_9			= getImageByFileName("icons/DateTime_Node_9.png");
	public Icon	Network_Node_10			= getImageByFileName("icons/Network_Node_10.png");
	public Icon	AdminUsersGroups_Node_11	= getImageByFileName("icons/AdminUsersGroups_Node_11.png");
	public Icon	SNMP_Node_12			= getImageByFileName("icons/SNMP_Node_12.png");
	public Icon	Reporting_Node_13		= getImageByFileName("icons/Reporting_Node_13.png");
	public Icon	Diagnostics_Node		= getImageByFileName("icons/Diagnostics_Node.png");

	public Icon	Disk_Status_Active_20			= getImageByFileName("icons/Disk_Status_Active_20.png");
	public Icon	Disk_Status_Inactive_21			= getImageByFileName("icons/Disk_Status_Inactive_21.png");
	public Icon	Disk_Status_Off_22				= getImageByFileName("icons/Disk_Status_Off_22.png");
	public Icon	Disk_Status_Hot_Spare_20	= getImageByFileName("icons/Disk_Status_Hot_Spare_20.png");
    public Icon Disk_Status_Rebuilding = getImageByFileName("icons/Disk_Status_Rebuilding.png");
    public Icon Disk_Status_Hot_Spare_Down = getImageByFileName("icons/Disk_Status_Hot_Spare_Down.png");
	public Icon	Disk_Status_Id_LED_On_23	           = getImageByFileName("icons/Disk_Status_Id_LED_On_23.png");
	public Icon	Disk_Status_Id_LED_Partial_24		   = getImageByFileName("icons/Disk_Status_Id_LED_Partial_24.png");
	public Icon	Disk_Status_Id_LED_Unchecked_25		   = getImageByFileName("icons/Disk_Status_Id_LED_Unchecked_25.png");
	public Icon	Disk_Status_Id_LED_Checked_26		   = getImageByFileName("icons/Disk_Status_Id_LED_Checked_26.png");

	public Icon	Single_User_23			= getImageByFileName("icons/Single_User_23.png");
	public Icon	Group_Users_24			= getImageByFileName("icons/Group_Users_24.png");

	public Icon	UpArrow_Btn_Up_28			= getImageByFileName("icons/UpArrow_Btn_Up_28.png");
	public Icon	UpArrow_Btn_Down_29			= getImageByFileName("icons/UpArrow_Btn_Down_29.png");
	public Icon	UpArrow_Btn_Disabled_30		= getImageByFileName("icons/UpArrow_Btn_Disabled_30.png");
	public Icon	DownArrow_Btn_Up_31			= getImageByFileName("icons/DownArrow_Btn_Up_31.png");
	public Icon	DownArrow_Btn_Down_32		= getImageByFileName("icons/DownArrow_Btn_Down_32.png");
	public Icon	DownArrow_Btn_Disabled_33	= getImageByFileName("icons/DownArrow_Btn_Disabled_33.png");
	public Icon	Indicator_Arrow			= getImageByFileName("icons/Indicator_Arrow.png");

	public Icon HelpIcon_0          = getImageByFileName("icons/help_icon.png");
    public Icon HelpIcon_1          = getImageByFileName("icons/help_icon_pressed.png");

	public Icon	feature_is_licensed		= getImageByFileName("icons/IsLic.png");
	public Icon	feature_not_licensed_not_used = getImageByFileName("icons/NotLicNotUsing.png");
	public Icon	feature_not_licensed_is_used = getImageByFileName("icons/NotLicIsUsing.png");


	public Icon	wizard_discover_nsms_up		= getImageByFileName("icons/wizard_discover_nsms_up.png");
	public Icon	wizard_discover_nsms_down		= getImageByFileName("icons/wizard_discover_nsms_down.png");
	public Icon	wizard_new_volume_up			= getImageByFileName("icons/wizard_new_volume_up.png");
	public Icon	wizard_new_volume_down			= getImageByFileName("icons/wizard_new_volume_down.png");

	public Icon	wizard_connect_volume_up		= getImageByFileName("icons/wizard_connect_volume_up.png");
	public Icon	wizard_connect_volume_down		= getImageByFileName("icons/wizard_connect_volume_down.png");

	public Icon	wizard_side_splash		= getImageByFileName("icons/wizard_side_splash.png");
	public Icon	wizard_title_splash		= getImageByFileName("icons/wizard_title_splash.png");

	public Icon	rc_transfer     = getImageByFileName("icons/rc_transfer.png");
	public Icon	remoteSchedule  = getImageByFileName("icons/RemoteSchedule.png");
	public Icon	schedule  = getImageByFileName("icons/Schedule.png");

    public Icon smallGhostNsm 	= getImageByFileName("icons/smallGhostNsm.png");
    public Icon largeGhostNsm 	= getImageByFileName("icons/largeGhostNsm.png");

	public Icon	Config_Ok_ClusterNodeLimit			= getImageByFileName("icons/Config_Ok_ClusterNodeLimit.png");
	public Icon	Config_Ok_iSCSILimit		= getImageByFileName("icons/Config_Ok_iSCSILimit.png");
	public Icon	Config_Ok_NodeInMgLimit			= getImageByFileName("icons/Config_Ok_NodeInMgLimit.png");
	public Icon	Config_Ok_TreeNode			= getImageByFileName("icons/Config_Ok_TreeNode.png");
	public Icon	Config_Ok_TreeNode_withDl	= getImageByFileName("icons/Config_Ok_TreeNode_withDl.png");
	public Icon	Config_Ok_VolumesLimit		= getImageByFileName("icons/Config_Ok_VolumesLimit.png");

	public Icon	serverClusterTreeNode   	=  getImageByFileName("icons/ServerClusterTreeNode.png");
	public Icon	failOverMgr     			=  getImageByFileName("icons/Failover Manager_small.png");
	public Icon	failOverMgrNormal     			=  getImageByFileName("icons/Failover Manager_normal.png");
	public Icon	vMan_NR     			=  getImageByFileName("icons/Vman_NR.png");
	public Icon gettingStarted          = getImageByFileName("icons/getting_started.png");


	public Icon treeFolder      			  = getImageByFileName("icons/TreeFolder.png");
	public Icon sitesTreeNode      			  = getImageByFileName("icons/SitesTreeNode.png");
	public Icon manGroupAuthGroupTreeNode     = getImageByFileName("icons/ManGroupAuthGroupTreeNode.png");
	public Icon authGroupTreeNode       	  = getImageByFileName("icons/AuthGroupTreeNode.svg");
	public Icon messageTreeNode      	  	  = getImageByFileName("icons/MessageTreeNode.png");
	public Icon clusterTreeNode      	 	  = getImageByFileName("icons/ClusterTreeNode.png");
	public Icon mgTreeNode      	          = getImageByFileName("icons/MGTreeNode.png");
    public Icon notLoggedInMgTreeNode            = getImageByFileName("icons/Not-Logged-In-MG.png");
	public Icon clusterPerfTreeNode           = getImageByFileName("icons/Performance_Node.png");
	public Icon clusterVolsTreeNode           = getImageByFileName("icons/ClusterVolsTreeNode.png");
	public Icon clusterModsTreeNode           = getImageByFileName("icons/ClusterModsTreeNode.png");

	public Icon iSCSI_Session = getImageByFileName("icons/iSCSI_Session.png");
    public Icon fibreChannelActivePath = getImageByFileName("icons/fibreChannelActivePath.png");


	public Icon snapshotSmall_69 = getImageByFileName("icons/snapSmall.svg");
    public Icon snapshotSmall_thin_69 = getImageByFileName("icons/snapSmall_thin.svg");
	public Icon volumePrimary_Base = getImageByFileName("icons/Primary_Volume_Base.svg");
	public Icon volumeRemote_Base = getImageByFileName("icons/Remote_Volume_Base.svg");
	public Icon pendingAppManagedSnapshot = getImageByFileName("icons/pending_app-managed_snapshot.svg");
	public Icon bootVolume = getImageByFileName("icons/BootVolume.svg");
	public Icon volumeRaid0 = getImageByFileName("icons/RAID0_Orange.svg");
    public Icon baseIconVolumeRaid0 = getImageByFileName("icons/Primary_Volume_Base_Orange.svg");
	public Icon volumeRaid0Couplet = getImageByFileName("icons/Raid0.svg");
	public Icon volumeRaid10 = getImageByFileName("icons/Raid10.svg");
	public Icon volumeRaid10Plus1 = getImageByFileName("icons/Raid10Plus1.svg");
	public Icon volumeRaid10Plus2 = getImageByFileName("icons/Raid10Plus2.svg");
	public Icon volumeRaid5 = getImageByFileName("icons/Raid5.svg");
	public Icon volumeRaid6 = getImageByFileName("icons/Raid6.svg");
	public Icon volumeRaidUnknown = getImageByFileName("icons/RaidUnknown.png");
	public Icon volumeNoIscsiConnection = getImageByFileName("icons/IscsiConnectionNone.png");
	public Icon volumeNoIscsiConnectionTree = getImageByFileName("icons/IscsiConnectionNoneTree.png");
	public Icon volumeActiveIscsiConnection = getImageByFileName("icons/IscsiConnectionActive.svg");
    public Icon volumeActiveFibreConnection = getImageByFileName("icons/FibreChannelConnectionActive.svg");
	public Icon imgPrimaryClonePoint = getImageByFileName("icons/PrimaryClonePointSnapshot.svg");
	public Icon imgRemoteClonePoint = getImageByFileName("icons/RemoteClonePointSnapshot.svg");
	public Icon imgPrimaryShared = getImageByFileName("icons/PrimarySharedSnapshot.svg");
	public Icon imgRemoteShared = getImageByFileName("icons/RemoteSharedSnapshot.svg");

	public Icon plus = getImageByFileName("icons/Plus.svg");
	public Icon minus = getImageByFileName("icons/Minus.svg");

	public URL	bulletIcon = getFileURL("icons/bullet.png");

	public Icon imgZoomIn = getImageByFileName("icons/Zoom_plus_avail.png");
	public Icon imgZoomInRollover = getImageByFileName("icons/Zoom_plus_rollover.png");
	public Icon imgZoomOut = getImageByFileName("icons/Zoom_minus_avail.png");
	public Icon imgZoomOutRollover = getImageByFileName("icons/Zoom_minus_rollover.png");
	public Icon imgMagnifier = getImageByFileName("icons/Zoom_blank_avail.png");
	public Icon imgMagnifierRollover = getImageByFileName("icons/Zoom_blank_rollover.png");
	public Icon imgSelectToZoom = getImageByFileName("icons/select_zoom_avail.png");
	public Icon imgSelectToZoomRollover = getImageByFileName("icons/select_zoom_rollover.png");
	public Icon imgZoomToFit = getImageByFileName("icons/ZoomToFit_up.png");
	public Icon imgZoomToFitRollover = getImageByFileName("icons/ZoomToFit_down.png");

	public Icon imgRotateNorth = getImageByFileName("icons/rotate_N_avail.png");
	public Icon imgRotateNorthRollover = getImageByFileName("icons/rotate_rollover.png");
	public Icon imgRotateWest = getImageByFileName("icons/rotate_W_avail.png");
	public Icon imgRotateWestRollover = getImageByFileName("icons/rotate_rollover.png");
	public Icon imgRotateSouth = getImageByFileName("icons/rotate_S_avail.png");
	public Icon imgRotateSouthRollover = getImageByFileName("icons/rotate_rollover.png");
	public Icon imgRotateEast = getImageByFileName("icons/rotate_E_avail.png");
	public Icon imgRotateEastRollover = getImageByFileName("icons/rotate_rollover.png");
	public Icon imgRotate = getImageByFileName("icons/rotate_avail.png");
	public Icon imgRotateRollover = getImageByFileName("icons/rotate_rollover.png");


	//
	// main tool bar icons
	//
	public Icon mainToolBar_volumeCreate = getImageByFileName("icons/mainToolBar_volumeCreate.png");
	public Icon mainToolBar_volumeSmartCloneCreate = getImageByFileName("icons/mainToolBar_volumeSmartCloneCreate.png");
	public Icon mainToolBar_serverCreate = getImageByFileName("icons/mainToolBar_serverCreate.png");
	public Icon mainToolBar_scheduleCreate = getImageByFileName("icons/mainToolBar_scheduleCreate.png");
	public Icon mainToolBar_snapshotCreate = getImageByFileName("icons/mainToolBar_snapshotCreate.png");
	public Icon mainToolBar_snapshotSmartCloneCreate = getImageByFileName("icons/mainToolBar_snapshotSmartCloneCreate.png");
	public Icon mainToolBar_remoteScheduleCreate = getImageByFileName("icons/mainToolBar_remoteScheduleCreate.png");
	public Icon mainToolBar_remoteSnapshotCreate = getImageByFileName("icons/mainToolBar_remoteSnapshotCreate.png");
	public Icon mainToolBar_clusterCreate = getImageByFileName("icons/mainToolBar_clusterCreate.png");
	public Icon mainToolBar_managementGroupCreate = getImageByFileName("icons/management_group_create_16.png");
	public Icon toolbarSeparator = getImageByFileName("icons/VerticalSeparator.png");
	public Icon toolbarPause = getImageByFileName("icons/ToolbarPauseButton.png");
	public Icon toolbarPausePressed = getImageByFileName("icons/ToolbarPauseButtonPressed.png");
	public Icon toolbarStart = getImageByFileName("icons/ToolbarStartButton.png");
	public Icon toolbarStartPressed = getImageByFileName("icons/ToolbarStartButtonPressed.png");
	public Icon toolbarStop = getImageByFileName("icons/ToolbarStopButton.png");
	public Icon toolbarStopPressed = getImageByFileName("icons/ToolbarStopButtonPressed.png");
	public Icon toolbarAddStat = getImageByFileName("icons/ToolbarAddButton.png");
	public Icon toolbarAddStatPressed = getImageByFileName("icons/ToolbarAddButtonPressed.png");
    public Icon toolbarShowGraph = getImageByFileName("icons/Show_Graph.png");
    public Icon toolbarShowGraphPressed = getImageByFileName("icons/Show_Graph_Pressed.png");
    public Icon toolbarHideGraph = getImageByFileName("icons/Hide_Graph.png");
    public Icon toolbarHideGraphPressed = getImageByFileName("icons/Hide_Graph_Pressed.png");


	public Icon imgInfoIcon = getImageByFileName("icons/Info_15.svg");

	public Icon eventsTreeNodeIcon = getImageByFileName("icons/Alerts_Events_Node.png");
	public Icon eventsEmailTreeNodeIcon = getImageByFileName("icons/Events_Email_Node.png");
	public Icon eventsSnmpTreeNodeIcon = getImageByFileName("icons/SNMP_Node_12.png");

	public Icon alarmsPresentIcon = getImageByFileName("icons/AlarmTabPresent.png");
	public Icon filterIcon = getImageByFileName("icons/filter.png");

    public Icon critical15Icon = getImageByFileName("icons/Critical_15.svg");
    public Icon minor15Icon = getImageByFileName("icons/Minor_15.svg");
    public Icon info15Icon = getImageByFileName("icons/Info_15.svg");
    public Icon normal15Icon = getImageByFileName("icons/Normal_15.png");
    public Icon unknown15Icon = getImageByFileName("icons/Unknown_15.png");

    public Icon critical11Icon = getImageByFileName("icons/Critical_11.svg");
    public Icon minor11Icon = getImageByFileName("icons/Minor_11.svg");
    public Icon info11Icon = getImageByFileName("icons/Info_11.svg");
    public Icon normal11Icon = getImageByFileName("icons/Normal_11.png");
    public Icon unknown11Icon = getImageByFileName("icons/Unknown_11.png");

	/**
	 * As with the title bar icon, the cast relies on a non-SVG file name.
	 */
	public ImageIcon notification11Icon = (ImageIcon)(getImageByFileName("icons/Notifications_11.png"));

    public Icon urgentIcon = getImageByFileName("icons/Urgent_15.png");
    public Icon urgent11Icon = getImageByFileName("icons/Urgent_15.png");

    public Icon HPInfo15Icon = getImageByFileName("icons/HP_informational_15.png");
    public Icon HPWarning15Icon = getImageByFileName("icons/HP_minor_15.png");
    public Icon HPError15Icon = getImageByFileName("icons/HP_critical_15.png");

    public URL HPInfo15Url = getFileURL("icons/HP_informational_15.png");
    public URL HPWarning15Url = getFileURL("icons/HP_minor_15.png");
    public URL HPError15Url = getFileURL("icons/HP_critical_15.png");

    public URL critical11Url = getFileURL("icons/Critical_11.png");
    public URL minor11Url = getFileURL("icons/Minor_11.png");
    public URL info11Url = getFileURL("icons/Info_11.png");



    /**
     * The constructor fills this. It stays null if any animation frame cannot be found.
     */
    public Icon[] Animating_progressBar = null;

    public Icon appMgmtIcon = getImageByFileName("icons/App_Mgd_Snapshot_Equals.svg");
	public Icon appMgmtIconRemote = getImageByFileName("icons/Remote_App_Mgd_Snapshot_Equals.svg");
	public Icon bestPracticesCheckIcon = getImageByFileName("icons/BestPracticeCheck_HP.png");

	public Icon upgradeCompleteIcon = getImageByFileName("icons/Upgrade_Complete.png");
	public Icon upgradeWorkingIcon = getImageByFileName("icons/Upgrade_Working.png");
	public Icon upgradeInitializingIcon = getImageByFileName("icons/Upgrade_Initializing.png");

	public Icon homeStatusPageIcon = getImageByFileName("icons/home-status-page.png");
	public Icon plusIcon = getImageByFileName("icons/plus.jpg");
	public Icon minusIcon = getImageByFileName("icons/minus.jpg");
	public Icon navigationIcon = getImageByFileName("icons/navigation.png");

	public Icon remoteVolumeRaid0 = getImageByFileName("icons/remote-volume-raid0.svg");
	public Icon remoteVolumeRaid0Couplet = getImageByFileName("icons/remote-volume-raid0.svg");
	public Icon sanSummaryIcon = getImageByFileName("icons/san-summary.16.png");
	public Icon alarmsIcon = getImageByFileName("icons/alarm.16-v2.png");
	public Icon clusterUtilizationContentPaneIcon = getImageByFileName("icons/cluster-utilization-pane.16.png");

	public Icon minimizeContentPaneIcon = getImageByFileName("icons/minimize-pane.16.png");
	public Icon restoreContentPaneIcon = getImageByFileName("icons/restore.16.png");
	public Icon dockHomeStatusPageIcon = getImageByFileName("icons/sans-status-dock.16.png");
	public Icon undockHomeStatusPageIcon = getImageByFileName("icons/sans-status-undock.16.png");
	public Icon homeStatusPageLoginMgIcon = getImageByFileName("icons/log-into.16.png");

	public Icon rawSpace = getImageByFileName("icons/summary-raw.16-v2.png");
	public Icon availableSpace = getImageByFileName("icons/summary-available.16-v2.png");
	public Icon usedSpace = getImageByFileName("icons/summary-used.16-v2.png");

	public Icon managementGroupsIcon = getImageByFileName("icons/parent-tree-node-mangement.16.png");
	public Icon clustersParentIcon = getImageByFileName("icons/parent-tree-node-clusters.16.png");
	public Icon sitesParentIcon = getImageByFileName("icons/parent-tree-node-sites.16.png");
	public Icon downArrowIcon = getImageByFileName("icons/down_arrow.png");

	public Icon activeTasksIcon = getImageByFileName("icons/active-tasks.png");

	public Icon filterNormalIcon = getImageByFileName("icons/filter-normal.png");
	public Icon filterClickedIcon = getImageByFileName("icons/filter-clicked.png");

	public Icon refreshIcon = getImageByFileName("icons/refresh.png");

	/**
	 * Toolkit.getImage can return before the image data is loaded. Loading completes when the
	 * image is first drawn or observed.
	 */
	public Image imgLeftHand = Toolkit.getDefaultToolkit().getImage(getFileURL("icons/LeftHandCursor32.png"));
	public Icon readOnlyIcon = getImageByFileName("icons/not_allowed_badge_16x16.png");
	public Image volumeImage= Toolkit.getDefaultToolkit().getImage(getFileURL("icons/log-into.16.png"));

	public Icon scheduledSnapshotBadge = getImageByFileName("icons/schedule-badge-8.svg");

	public Icon fibreChannelItlIcon = getImageByFileName("icons/fibreChannelItlIcon.png");

	/**
	 * Upgrade dialog icons for view details button.
	 */
	public Icon hideUpgradeDetailsIcon = getImageByFileName("icons/Hide_View_Details.png");
	public Icon showUpgradeDetailsIcon = getImageByFileName("icons/Show_View_Details.png");

	/**
	 * Couplet base tree node icon
	 */
	public Icon coupletBaseNodeIcon = getImageByFileName("icons/Unknown_small.png");

	/**
	 * Details Panel title icon
	 */
	public Icon coupletDetailsPanelIcon = getImageByFileName("icons/Unknown_normal.png");

	/**
	 * The single shared instance is created on the first call, and later calls return it. Every
	 * instance-field icon is resolved at that moment against the current user locale and is not
	 * reloaded later.
	 */
	public static IconNames getIconNames() {
		if (ourIconNames == null) {
			ourIconNames = new IconNames();
		}
		return ourIconNames;
	}

	/** Loads the progress bar animation frames.
	 */
	private IconNames() {
		if (Animating_progressBar == null) {
			// This loads "icons/01.png" through "icons/72.png". Field initializers have already
			// run at this point, so the array still holds its declared value.
			Animating_progressBar = buildImageArray(
					"icons/", 72, ".png");
		}
	}

	/**
	 * Paints the given icon into a new ARGB image.
	 */
	public static Image paintImageFromIcon(final Component ICON_HOST, final Icon ICON) {
		// An icon with zero width or height makes the BufferedImage constructor throw
		// IllegalArgumentException. ICON_HOST is only passed through to paintIcon.
		final BufferedImage image = new BufferedImage(ICON.getIconWidth(), ICON.getIconHeight(),
				BufferedImage.TYPE_INT_ARGB);
		ICON.paintIcon(ICON_HOST, image.createGraphics(), 0, 0);
		return image;
	}

	/**
	 * This method takes a prefix, a count, and a suffix. (These are useful
	 * in creating an array of programmatically-determined filenames.)
	 * It returns an array populated with Images correlating to those filenames,
	 * or null if any of them cannot be loaded.
	 *
	 * @param paramPrefix The "base" filename (not including the trailing numbers).
	 *                    (ex. "Disk_Status_OK_Icon_")
	 * @param count The number of images in the array. Used for enumerating to create the trailing numbers.
	 * @param paramSuffix The part of the filename that falls after the trailing numbers
	 *                    (which will be automatically inserted).
	 * @return an array containing each of the Images using the pattern
	 *         prefix + trailingNumber + suffix (ex. Disk_Status_OK_Icon_01.gif)
	 */
	private Icon[] buildImageArray(final String paramPrefix, final int count, final String paramSuffix) {

		// A negative count throws NegativeArraySizeException here. A count of 0 returns an empty
		// array.
		final Icon[] returnArray = new Icon[count];

		// Numbering is 1-based and zero-padded to at least two digits: 1 gives "01", 9 gives "09",
		// 10 gives "10" and 100 gives "100". Frame i is stored at index i-1.
		for (int i = 1; i <= count; i++) {
			String trailingNumber = ("" + i);
			if (trailingNumber.length() < 2) {
				trailingNumber = "0" + trailingNumber;
			}
			final Icon newImage = getImageByFileName(paramPrefix + trailingNumber + paramSuffix);

			// Loading stops at the first missing frame, and the frames already loaded are
			// discarded. Callers get null, never a partially filled array.
			if (newImage == null) {
				return null;
			} else {
				returnArray[i - 1] = newImage;
			}
		}
		return returnArray;
	}

	/** Returns the URL for the specified filename based on current user locale.
	 * Falls back on progressively less specific locales, and finally on no locale, if the specified locale file is not found.
	 * @param filename the full filename relative to the resources location.
	 * @return the URL for the file specified, or null if not found.
	 */
	public static URL getFileURL(String filename) {
		// The locale is read on every call, so each lookup follows whatever locale is current at
		// that moment.
		Locale locale = UserLocale.getInstance().getCurrentLocale();

		URL returnUrl = lookupResourceWithFallback(filename, locale);
		if (returnUrl != null)
			return returnUrl;

		// This is logged only after every fallback has failed, including the name with no locale
		// folder.
		CmcCommFile.get().writeStringWithNewLine("Could not find the file for image " + filename, null);
		return null;
	}

	/** Returns URL for resource matching filename and locale. Recursively tries progressive fallback locales if not found. Name should be relative path from resources root, as if passed to imageIcon().
	 */
	private static URL lookupResourceWithFallback(String filename, Locale locale) {
		String localeFileName = filename;
		// A null locale means the name is looked up exactly as given.
		if (locale != null)
			localeFileName = getFileNameWithLocale(filename, locale);

		// The leading slash makes the name absolute from the classpath root rather than relative
		// to this class's package.
		URL returnUrl = IconNames.class.getResource("/" + localeFileName);

		// Each fallback drops one part of the locale, and a language-only locale falls back to
		// null. The recursion therefore ends after at most four lookups, the last one without a
		// locale folder. For "icons/logo.png" under en_US_POSIX the order is
		// "/icons/en_US_POSIX/logo.png", "/icons/en_US/logo.png", "/icons/en/logo.png",
		// "/icons/logo.png".
		if (returnUrl == null && locale != null)
			returnUrl = lookupResourceWithFallback(filename, getFallbackLocale(locale));

		return returnUrl;
	}

	/**
	 * Inserts a locale folder in front of the file name part of the given path.
	 *
	 * @param filename the filename to convert to a locale specific filename.
	 * @param locale The Locale to use for the conversion.
	 * @return The filename with the locale folder (ex. en_US) inserted before the last path element.
	 */
	static String getFileNameWithLocale(String filename, Locale locale) {
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String variant = locale.getVariant();

		//First, we create the name of the new directory such that it follows the pattern
		//language_country_variant (ex. en_US).
		StringBuilder localeFolder = new StringBuilder(language);
		//Country and variant are optional, so we check them in case they exist before appending them.
		if (country != null) {
			// The variant is appended only after a non-empty country. A locale with a language and
			// a variant but no country therefore gives just the language folder.
			if (!country.isEmpty()) {
				localeFolder.append("_").append(country);
				if (variant != null) {
					if (!variant.isEmpty()) {
						localeFolder.append("_").append(variant);
					}
				}
			}
		}

		// endOfSubDir is 0 when the name has no slash, and then the locale folder becomes the
		// first path element. "logo.png" under en_US gives "en_US/logo.png", and "icons/logo.png"
		// gives "icons/en_US/logo.png".
		int endOfSubDir = filename.lastIndexOf('/')+1;
		StringBuilder locFilename = new StringBuilder();
		if (endOfSubDir > 0)
			locFilename.append(filename.substring(0, endOfSubDir));

		locFilename.append(localeFolder).append('/').append(filename.substring(endOfSubDir));
		return locFilename.toString();
	}

	/** Returns fallback locale for a given locale.  Only when both language and country are set: same language and country if there is a variant,
	 *  otherwise just the language. Else null.
	 */
	static Locale getFallbackLocale(Locale locale) {
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String variant = locale.getVariant();

		Locale fallback = null;
		// A fallback exists only when both language and country are set. Otherwise the result is
		// null, which ends the lookup chain. For example, en_US_POSIX gives en_US, en_US gives en,
		// and en gives null.
		if (language != null && !language.isEmpty() && country != null && !country.isEmpty()) {
			if(variant != null && !variant.isEmpty()) {
				fallback = new Locale(language, country);
			}
			else {
				fallback = new Locale(language);
			}
		}
		return fallback;
	}

	/**
	 * Gives an image based on the filename.
	 */
	public static Icon getImageByFileName( String name ) {
		//
		// SVG file format allows use of a single graphics image file to be scaled as needed, without loosing anything
		// in the way of resolution. Additional support classes within the svg-salamander project are provided to work
		// with the components in the swing package to display the content of the graphics image.
		//
		// First check for SVG postfix.
		if( (name != null) && ( name.toLowerCase().endsWith( ".svg" ) ) ) {
			// The extension test ignores case, so ".SVG" names also go to the SVG loader.
			return getSvgByFileName( name );
		}
		else {
			// All other image types are loaded as ImageIcon.
			URL url = getFileURL( name );
			// A file that cannot be found under any locale gives null rather than an exception.
			// Fields initialized from such a file simply hold null.
			if ( url != null )
				return new ImageIcon( url );
		}
		return null;
	}

	/**
	 * Creates a caching SVG icon for the given file, or null if it cannot be found or loaded.
	 */
	protected static Icon getSvgByFileName( String name ) {
		URL url = getFileURL( name );
		if ( url != null ) {
			// Each call returns a new icon with empty caches. Fields that load the same file do
			// not share rendered images.
			SVGIcon icon = new ImageCacheSVGIcon();
			try {
				// Converting the URL to a URI can throw URISyntaxException. That case is reported
				// on the console and returns null, the same as a missing file.
				icon.setSvgURI( url.toURI() );
				// The superclass paint renders the cached images, so this anti-alias setting
				// applies to them as well.
				icon.setAntiAlias( true );
				return icon;
			} catch( URISyntaxException exception ) {
				exception.printStackTrace();
				System.out.println( "Could not create the image from URL " + url );
				return null;
			}
		}
		return null;
	}

	/** SVG icon that caches its rendering in buffered images.
	 * Keeps one image at natural size and one image at the most recently requested scale.
	 * <p>
	 * Scale factors are capped at 20.0.
	 */
	public static class ImageCacheSVGIcon extends SVGIcon {

		private BufferedImage cachedImageNatural = null;		// Natural size image
		private BufferedImage cachedImageScaled = null;		// Scaled Double Buffered Image
		private double cachedImageScaleX = 1;			// Cached image X scale
		private double cachedImageScaleY = 1;			// Cached image Y scale

		/**
		 * Update component using cached full size image, and/or cached rescale image.
		 *
		 * @param component requesting paint service.
		 * @param g the graphics context on which to paint the icon.  The graphics transform will be restored on completion.
		 * @param x the X location of the icon top left, in the Graphics Context coordinate space.
		 * @param y the Y location of the icon top left, in the Graphics Context coordinate space.
		 */
		@Override
    	public void paintIcon(Component component, Graphics g, int x, int y) {
	            Graphics2D graphics2D = (Graphics2D)g;

	            // Cache original Icon Dimensions
	            Dimension iconDim = new Dimension( getIconWidth(), getIconHeight() );

	            //
	            // Get Affine Transform scale property...
	            //
	            AffineTransform at = graphics2D.getTransform();
	            // Only the scale entries of the caller's transform decide which cache is used. The
	            // caller's translation has no effect on the choice.
	            double scaleX = at.getScaleX();
	            double scaleY = at.getScaleY();

	            // This is an exact comparison. Any other scale, including one below 1, takes the
	            // scaled path.
	            if( (scaleX == 1) && (scaleY == 1) )
	            {
	            	// Render natural size component.
	            	if( cachedImageNatural == null )
	            	{
	            		// Image has not been cached for this size, create a new translucent image to store it
            			cachedImageNatural = graphics2D.getDeviceConfiguration().createCompatibleImage( iconDim.width, iconDim.height, Transparency.TRANSLUCENT );
		            	// This is rendered once, on the first unscaled paint, and reused for every
		            	// later unscaled paint. It is never rebuilt, so it keeps the icon size
		            	// from that first paint.
		            	super.paintIcon( component, cachedImageNatural.getGraphics(), 0, 0 );
	            	}

	            	// The cached image is drawn through g at x and y. The caller's transform is
	            	// not touched on this path.
	            	g.drawImage( cachedImageNatural, x, y, component );
	    			return;
	            }
	            else
	            {
	            	// Service specific scale request
	            	if( scaleX > 20 )
	            	{
	            		// Capping each axis at 20 bounds the buffer to 20 times the icon size, for
	            		// example 320x320 for a 16x16 icon.
	            		scaleX = 20d;
	            	}
	            	if( scaleY > 20 )
	            	{
	            		scaleY = 20d;
	            	}

		            // The scaled buffer is reused only while the capped scale on both axes equals
		            // the scale it was rendered at. Any change, including switching back and forth
		            // between two zoom levels, renders the SVG again.
		            if( (cachedImageScaled == null) || (scaleX != cachedImageScaleX) || (scaleY != cachedImageScaleY) )
		            {
		            	if( cachedImageScaled != null )
		            	{
		            		cachedImageScaled.getGraphics().dispose();
		            		cachedImageScaled = null;
		            	}
		            	// The size is rounded up so a fractional edge is not cropped. A width of
		            	// 16 at scale 1.5 gives 24, a width of 10 at scale 1.25 gives 13, and a
		            	// width of 16 at scale 0.5 gives 8.
		            	cachedImageScaled = graphics2D.getDeviceConfiguration().createCompatibleImage( (int)Math.ceil(iconDim.width*scaleX), (int)Math.ceil(iconDim.height*scaleY), Transparency.TRANSLUCENT );
		            	Graphics2D graphics = (Graphics2D)cachedImageScaled.getGraphics();
		            	// Apply entry scale values to new image
		            	graphics.scale( scaleX, scaleY );
		            	super.paintIcon( component, graphics, 0, 0 );
		            	graphics.dispose();
		            	// The capped values are stored, so the next paint compares its capped
		            	// scale against them.
		            	cachedImageScaleX = scaleX;
		            	cachedImageScaleY = scaleY;
		            }

		            // Render icon available scaled buffered image using cache.
		            // Reverse component scale to initial 1 value, store previous.
	        		AffineTransform oldTransform = graphics2D.getTransform();
		            // The translate comes before the inverse scale so that x and y are applied in
		            // the caller's coordinate space, not in the unscaled one.
		            graphics2D.translate( x, y );
	        		// This undoes the caller's scale so the buffer, already rendered at that
	        		// scale, is copied pixel for pixel. At scale 1.5 a 16x16 icon is cached as
	        		// 24x24 and drawn here at a net scale of 1. When the scale was capped, the net
	        		// scale is not 1: a context at 30 is left at 30/20 = 1.5, and the cached image
	        		// is stretched.
	        		graphics2D.scale( 1/scaleX, 1/scaleY );

	                g.drawImage( cachedImageScaled, 0, 0, component );

	                // Restore the transform as passed into the method.
	        		graphics2D.setTransform(oldTransform);

	            }

    	}

	}


	//
	// The following provides a mapping to the status informational icons used by the application.
	//
	public Icon	getDiskImage( String oemIconRepresentation ) {
		// Keys are matched exactly and case-sensitively. Null and any key not listed here return
		// null.
		if( oemIconRepresentation == null )
		{
			return null;
		}
		else if (oemIconRepresentation.equals( "ICON_DEGRADED" )) {
			// A degraded disk shares the inactive status icon.
			return getIconNames().Disk_Status_Inactive_21;
        }
		else if (oemIconRepresentation.equals( "ICON_SPARE_DOWN" )) {
			return getIconNames().Disk_Status_Hot_Spare_Down;
        }
		else if (oemIconRepresentation.equals( "ICON_SPARE" )) {
			return getIconNames().Disk_Status_Hot_Spare_20;
        } else if (oemIconRepresentation.equals( "ICON_OK" )) {
        	// Icons are read from the shared instance returned by getIconNames(), so the result
        	// does not depend on which instance this is called on.
        	return getIconNames().Disk_Status_Active_20;
        } else if (oemIconRepresentation.equals( "ICON_REBUILDING" )) {
        	return getIconNames().Disk_Status_Rebuilding;
        } else if (oemIconRepresentation.equals( "ICON_OFF" )) {
        	return getIconNames().Disk_Status_Off_22;
        } else if (oemIconRepresentation.equals( "ICON_ID_LED_ON" )) {
        	return getIconNames().Disk_Status_Id_LED_On_23;
        } else if (oemIconRepresentation.equals( "ICON_ID_LED_PARTIAL" )) {
        	return getIconNames().Disk_Status_Id_LED_Partial_24;
		} else {
        	return null;
        }
	}




}
