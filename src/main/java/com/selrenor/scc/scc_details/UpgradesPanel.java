/*
 * Builds the Upgrades tab: a top status area, a row for the console's own package, a row for the
 * available-systems folder and one row per management group. The constructor binds every
 * PanelState constant to this panel and then calls doDownload, whose thread loads the upgrades
 * manifest and moves the shared volatile panelState out of INIT. UpDatePanel puts each refresh on
 * the event thread. There newUpDatePanel_internal recomputes status in UpgradePanelWorker, updates
 * the rows, lets their download states settle panelState and redraws the top area. Downloads run
 * in DownloadRunnable threads and report back through invokeLater and the DownloadStatus listener.
 */
package com.selrenor.scc.scc_details;

import com.hp.lhn.download.DownloadAdapter;
import com.hp.lhn.download.DownloadUpdates;
import com.hp.lhn.ou.model.NsmPatch;
import com.hp.lhn.ou.model.Payload;
import com.hp.lhn.ou.model.Version;
import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.Notifications.NotificationsRetrievalRunnable;
import com.selrenor.scc.UpgradeEngine.BasePackage;
import com.selrenor.scc.UpgradeEngine.NsmAndItsPackages;
import com.selrenor.scc.UpgradeEngine.UpgradeProcess;
import com.selrenor.scc.UpgradeXML.CMCUpgradeDialog;
import com.selrenor.scc.UpgradeXML.CMCUpgradePkg;
import com.selrenor.scc.UpgradeXML.GuidanceDialog;
import com.selrenor.scc.UpgradeXML.IgnoreUpgradesCheckDialog;
import com.selrenor.scc.UpgradeXML.LinePanel;
import com.selrenor.scc.UpgradeXML.NonNSMPkg;
import com.selrenor.scc.UpgradeXML.Patch;
import com.selrenor.scc.UpgradeXML.SpecialMethodCallInvoker;
import com.selrenor.scc.UpgradeXML.SupportModeWarningDialog;
import com.selrenor.scc.UpgradeXML.UpgradePanelWorker;
import com.selrenor.scc.UpgradeXML.UpgradeProgressDialog;
import com.selrenor.scc.UpgradeXML.UpgradeSelectionDialog;
import com.selrenor.scc.UpgradeXML.XMLReader;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ProgressBar;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcPreference;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.DownloadAllFilesDialog;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.homestatus.HomeStatusPage;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.updateUI_panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

@SuppressWarnings("unused")
public class UpgradesPanel extends updateUI_panel implements updatePanel_interface {
	/**
	 * Top-area state shared across threads: download threads, listener callbacks and the event
	 * thread all write it, so it is volatile. While it is INIT, newUpDatePanel_internal returns at
	 * once, so nothing is drawn until doDownload's thread or another event sets a different state.
	 */
	private volatile PanelState panelState = PanelState.INIT;

	private static final long serialVersionUID = 11L;

	/**
	 * These texts are looked up once, when the class is initialised, and every panel instance
	 * reuses them. checkForUpgrades_ and upToDate_ come from getHtmlString, unlike the plain
	 * getString values around them.
	 */
	public static final String TRY_DOWNLOAD_AGAIN =
		ApplicationMessages.getString("UpgradesPanel.tryAgain");
	public static final String STOP_DOWNLOAD =
		ApplicationMessages.getString("UpgradesPanel.stopDownload");
	public static final String START_DOWNLOAD =
		ApplicationMessages.getString("UpgradesPanel.startDownloadButton");
	private static final String installButString_ =
		ApplicationMessages.getString("UpgradesPanel.installButton2");
	private static final String checkForUpgrades_ =
		ApplicationMessages.getHtmlString("UpgradesPanel.checkForUpgrades2");
	private static final String upToDate_ =
		ApplicationMessages.getHtmlString("UpgradesPanel.upToDate");
	private static final String upCMCString =
		ApplicationMessages.getString("UpgradesPanel.cmcUpgradeFirst");
	private static final String LOG_IN_TO_VIEW =
		ApplicationMessages.getString("CommonText.LogInToView");

	/**
	 * Row-level icons from IconNames. The tab and the top status area use the separate ...11Icon
	 * fields and urgentIcon, chosen in setTabIcon and the PanelState methods.
	 */
	private static final Icon COMPLETE = IconNames.getIconNames().normal15Icon;
	public static final Icon AVAIL_ICON = IconNames.getIconNames().minor15Icon;
	public static final Icon INFO_ICON = IconNames.getIconNames().info15Icon;
	private static final Icon UNKNOWN_ICON = IconNames.getIconNames().unknown15Icon;

	private LhnHelpBtn jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().UpgradesAvailable);

	private JPanel mainPanel_ = new JPanel();
	/**
	 * Holds the computed upgrade status for the console, the available folder and each management
	 * group. newUpDatePanel_internal calls calculateUpgradeStatus first on every refresh, before
	 * any row reads it.
	 */
	private UpgradePanelWorker upgradePanelWorker = new UpgradePanelWorker();

	/**
	 * Listener that doDownload registers with DownloadUpdates. It turns download events into
	 * panelState changes and keeps the list of failed files that the DOWNLOAD_FILE_ERROR details
	 * dialog shows.
	 */
	DownloadStatus downloadStatus = new DownloadStatus();
	Thread downloadThread;

	private JPanel topPanel = new JPanel(new GridBagLayout());
	private HyperLink_JButton ignoreUpgradesLabel = new HyperLink_JButton();

	private JLabel statusLabel = new JLabel();
	private JPanel statusPane = new JPanel(new GridBagLayout());
	private JButton detailsButton =
		new JButton(ApplicationMessages.getString("authGroup_panel.detailsTabHeader"));
	private JButton useLocalMediaButton =
		new JButton(ApplicationMessages.getString("UpgradesPanel.haveDisk"));
	private JButton testFtpConnection =
		new JButton(ApplicationMessages.getString("UpgradesPanel.testFtpConnectionButton"));
	private LHN_ScrollPane scroller = new LHN_ScrollPane();
	/**
	 * Scrolled content. It holds the console row and the available-systems row added in jbInit,
	 * then the management group rows that each refresh re-adds, then glueLabel.
	 */
	private JPanel mainPanel = new JPanel(new GridBagLayout());

	/**
	 * Group rows keyed by the display string from getManagementGroupList. Because the map is
	 * concurrent, DownloadStatus.downloadStopped can iterate it while the event thread adds or
	 * removes rows, without a ConcurrentModificationException.
	 */
	private Map<String, MgUpgradeWidget> mgUpgradeWidgets = new ConcurrentHashMap<String, MgUpgradeWidget>();
	private CmcUpgradeWidget cuw = new CmcUpgradeWidget();
	private AvailableSystemsUpgradeWidget asuw = new AvailableSystemsUpgradeWidget();
	/**
	 * Empty filler kept as the last component of mainPanel. Its weighty of 1 takes the spare
	 * height so the rows stay packed at the top.
	 */
	private JLabel glueLabel = new JLabel();

	/**
	 * Construction order matters. The widgets must exist before any state can be drawn, and every
	 * PanelState must point at this panel before doDownload's refresh can call into the state
	 * methods.
	 */
	public UpgradesPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}

		// PanelState constants are enum singletons, so this loop points all of them at the most
		// recently constructed panel. The states whose text depends on the panel then read that
		// panel's worker and download status.
		for (PanelState state : PanelState.values()) {
			state.setUpgradesPanel(this);
		}

		doDownload();
	}

	/**
	 * Returns the worker's roll-up status from its last calculateUpgradeStatus call; nothing is
	 * recomputed here.
	 */
	public UpgradePanelWorker.UpgradeStatus anyRollUpUpgradesFound() {
		return upgradePanelWorker.getRollUpUpgradeStatus();
	}

	/**
	 * Interface entry point. It goes through UpDatePanel so the refresh runs on the event thread
	 * whatever thread calls it.
	 */
	public void setAllValuesInThisPanel() {
		UpDatePanel();
	}

	public UpgradePanelWorker getUpgradePanelWorker() {
		return upgradePanelWorker;
	}

	/**
	 * Finds this panel's own tab and sets its icon; nothing happens when the parent is not a
	 * JTabbedPane or indexOfComponent returns -1. A bad manifest takes precedence over any status.
	 * After that, UPGRADES_AVAILABLE and PATCHES_RECOMMENDED get the minor icon, PATCHES_URGENT
	 * the urgent icon, PATCHES_OPTIONAL the info icon and UPGRADES_UNKNOWN the unknown icon. Every
	 * other status gets the normal icon.
	 */
	private void setTabIcon() {
		int tabIndex = -1;
		Container parent = this.getParent();
		if (parent != null && parent instanceof JTabbedPane) {
			tabIndex = ((JTabbedPane) parent).indexOfComponent(this);
		}

		if (tabIndex >= 0) {
			if (!XMLReader.isXmlFileGood()) {
				((JTabbedPane) parent).setIconAt(tabIndex, IconNames.getIconNames().info11Icon);
			} else if (anyRollUpUpgradesFound() == UpgradePanelWorker.UpgradeStatus.UPGRADES_AVAILABLE) {
				((JTabbedPane) parent).setIconAt(tabIndex, IconNames.getIconNames().minor11Icon);
			} else if (anyRollUpUpgradesFound() == UpgradePanelWorker.UpgradeStatus.PATCHES_URGENT) {
				((JTabbedPane) parent).setIconAt(tabIndex, IconNames.getIconNames().urgentIcon);
			} else if (anyRollUpUpgradesFound() == UpgradePanelWorker.UpgradeStatus.PATCHES_OPTIONAL) {
				((JTabbedPane) parent).setIconAt(tabIndex, IconNames.getIconNames().info11Icon);
			} else if (anyRollUpUpgradesFound() == UpgradePanelWorker.UpgradeStatus.PATCHES_RECOMMENDED) {
				((JTabbedPane) parent).setIconAt(tabIndex, IconNames.getIconNames().minor11Icon);
			} else if (anyRollUpUpgradesFound() == UpgradePanelWorker.UpgradeStatus.UPGRADES_UNKNOWN) {
				((JTabbedPane) parent).setIconAt(tabIndex, IconNames.getIconNames().unknown11Icon);
			} else {
				((JTabbedPane) parent).setIconAt(tabIndex, IconNames.getIconNames().normal11Icon);
			}
		}
	}

	/**
	 * On the event thread the refresh runs directly. From any other thread it blocks in
	 * invokeAndWait until the refresh has finished on the event thread. A failure inside the
	 * refresh, or an interruption while waiting, is logged and rethrown to the caller as a
	 * RuntimeException.
	 */
	public void UpDatePanel() {
		if (SwingUtilities.isEventDispatchThread()) {
			newUpDatePanel_internal();
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						UpgradesPanel.this.newUpDatePanel_internal();
					}
				});
			} catch (Exception e) {
				CmcCommFile.get().writeThrowable(e);
				throw new RuntimeException(e);
			}
		}

	}

	/**
	 * Starts the manifest load on a new thread and returns without waiting. The thread registers
	 * downloadStatus and asks DownloadUpdates for the manifest file. When a file comes back, it
	 * loads it into XMLReader, fetches notifications and sets NONE; a null file gives
	 * CORRUPT_MANIFEST. Both outcomes only set the state, which appears on the next refresh. A
	 * RuntimeException calls setInitFalureUseLocalMedia, sets FTP_SERVER_CONNECTIVITY_ERROR and
	 * refreshes from the background thread.
	 */
	public void doDownload() {
		new Thread() {
			public void run() {
				try {
					DownloadUpdates downloader = DownloadUpdates.get();
					// The listener is attached before the manifest is requested, so events raised
					// while fetching it already reach downloadStatus.
					DownloadUpdates.addListener(downloadStatus);
					File upgradesManifestFile = downloader.getUpgradesManifestFile();
					if (upgradesManifestFile != null) {
						XMLReader.setXmlFromFile(upgradesManifestFile);
						// run() is called directly, not on a new thread, so notifications are
						// retrieved before panelState leaves INIT.
						new NotificationsRetrievalRunnable(false).run();
						panelState = PanelState.NONE;
					} else {
						panelState = PanelState.CORRUPT_MANIFEST;
					}
				} catch (RuntimeException ex) {
					DownloadUpdates.setInitFalureUseLocalMedia();
					panelState = PanelState.FTP_SERVER_CONNECTIVITY_ERROR;
					UpDatePanel();
				}
			}
		}.start();
		// Refresh on the caller's thread right after the loader starts. While panelState is still
		// INIT this returns without drawing, so it only has an effect if the loader has already
		// finished.
		UpDatePanel();
	}

	/**
	 * Lays out two rows with GridBagLayout: topPanel stretched horizontally at the top and the
	 * scroller filling the rest. The console and available-systems rows go into mainPanel here,
	 * once. They therefore stay above the group rows that each refresh appends after them.
	 */
	private void jbInit() throws Exception {
		this.setName("UpgradesPanel");

		this.setLayout(new GridBagLayout());

		mainPanel_.setLayout(new GridBagLayout());

		buildTopPanelWidgets();

		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.NORTH;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(5, 5, 5, 5);
		gbc1.weightx = 1.0;
		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		this.add(topPanel, gbc1);

		// The scroller's viewport shows mainPanel, so the rows scroll while the top area stays
		// fixed.
		scroller.getViewport().add(mainPanel);
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.anchor = GridBagConstraints.NORTH;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.insets = new Insets(5, 5, 5, 5);
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		this.add(scroller, gbc2);

		cuw.addToContainer(mainPanel);
		asuw.addToContainer(mainPanel);
	}

	/**
	 * Sets the ignore link's wording. updateTopPanel resets the text from the ignoreMajorUpgrades
	 * preference on every refresh, so a value set here lasts only until the next refresh unless
	 * the preference matches it.
	 */
	public void setIgnoreLabel(boolean ignore) {
		ignoreUpgradesLabel
			.setText(ignore ? ApplicationMessages.getString("UpgradesPanel.ignoreUpgradesLabelSelected")
				: ApplicationMessages.getString("UpgradesPanel.ignoreUpgradesLabel"));
	}

	/**
	 * Read from PreferenceService on each call, so a preference change shows on the next refresh.
	 */
	private boolean isInAdvancedMode() {
		return PreferenceService.get().getPreferenceValueAsBoolean(
			"CmcUpgradePreference.advancedUpgradeMode");
	}

	/**
	 * Writes the chosen upgrade plan, line by line, to both standard output and the comm file. It
	 * writes a separator, the dialog's settings and a blank line. Then, for each system, it writes
	 * a line with hostname, model, version and patch list, followed by one line per package
	 * numbered from 0. A blank line separates systems but none follows the last, and a separator
	 * closes the block. Example: two systems with one package each give seven lines between the
	 * two separators.
	 */
	private void dumpInfo(UpgradeSelectionDialog dialog, ArrayList<NsmAndItsPackages> packages) {
		String textString = "---------------------------------------------------------------------";
		System.out.println(textString);
		SCC.commFile.writeStringWithNewLine(textString, null);

		textString = dialog.getDialogSettings();
		System.out.println(textString);
		SCC.commFile.writeStringWithNewLine(textString, null);

		textString = "";
		System.out.println(textString);
		SCC.commFile.writeStringWithNewLine(textString, null);

		for (int i = 0; i < packages.size(); i++) {
			NsmAndItsPackages packages_ = packages.get(i);

			CNUSDevice disp = HydraDataModel.getOurDataModel().GetDeviceBySN(
				packages_.getSerialNumber());
			textString =
				"NSM: " + disp.getHostname() + ", " + disp.getModelNameAndBitArchForUpgrades() + ", "
					+ disp.getNsmSoftwareVersion() + ", Patches: "
					+ disp.getHDR_LoginStuff(this).getPatchList();
			System.out.println(textString);
			SCC.commFile.writeStringWithNewLine(textString, null);

			for (int i2 = 0; i2 < packages_.getNumberOfPackages(); i2++) {
				BasePackage pckg = packages_.getPackage(i2);
				textString = "Pkg " + i2 + ": " + pckg.getPackageFileName();
				System.out.println(textString);
				SCC.commFile.writeStringWithNewLine(textString, null);
			}

			if (i < (packages.size() - 1)) {
				// add blank line
				textString = "";
				System.out.println(textString);
				SCC.commFile.writeStringWithNewLine(textString, null);
			}
		}

		textString = "---------------------------------------------------------------------";
		System.out.println(textString);
		SCC.commFile.writeStringWithNewLine(textString, null);
	}

	/**
	 * Builds an HTML label text: the main text, a line break, the small info icon loaded from its
	 * URL, and the extra note in parentheses at x-small size. Example: ("Up to date", "note")
	 * gives "<HTML>Up to date<br><img src=\"…\"/><span
	 * style=\"font-size:x-small\">(note)</span></HTML>", which a JLabel renders as HTML.
	 */
	private String addInfoString(String upgradeText, String info) {
		StringBuffer retVal = new StringBuffer("<HTML>");
		retVal.append(upgradeText);
		retVal.append("<br>");
		retVal.append("<img src=\"");
		retVal.append(IconNames.getIconNames().info11Url);
		retVal.append("\"/>");
		retVal.append("<span style=\"font-size:x-small\">");
		retVal.append("(");
		retVal.append(info);
		retVal.append(')');
		retVal.append("</span>");
		retVal.append("</HTML>");
		return retVal.toString();
	}

	/**
	 * Event-thread body of every refresh. The worker's status is recomputed first because the tab
	 * icon, every row and the top area read it. Each row updates, then reports through
	 * setPanelStateViaRefresh whether the current panelState may stay. Rows run in a fixed order:
	 * console, available systems, then groups sorted by name. A state change made for one row is
	 * what the next row is compared against.
	 */
	private void newUpDatePanel_internal() {
		// Don't bother updating the panel if it hasn't been initialized.
		if (panelState == PanelState.INIT) {
			return;
		}

		upgradePanelWorker.calculateUpgradeStatus(MasterComponent.getMasterComponent());
		boolean panelStateSet = false;
		setTabIcon();
		cuw.update();
		panelStateSet = setPanelStateViaRefresh(cuw);

		asuw.update();
		boolean widgetStateSet = setPanelStateViaRefresh(asuw);
		// The answers are ORed, so one row asking to keep the state is enough.
		panelStateSet = (panelStateSet) ? panelStateSet : widgetStateSet;


		// Case-insensitive order, e.g. "beta", "Alpha", "gamma" become "Alpha", "beta", "gamma".
		// The sort runs in place on the list object the worker returned.
		List<String> mgList = upgradePanelWorker.getManagementGroupList();
		Collections.sort(mgList, new Comparator<String>() {
			public int compare(String s1, String s2) {
				return s1.compareToIgnoreCase(s2);
			}
		});
		// Takes every group row out of mainPanel and drops rows for groups no longer listed. The
		// loop below then appends the remaining rows in sorted order after the two fixed rows.
		removeUnreferencedMgs(mgList);

		// The filler is removed before the rows are appended and re-added after them, which keeps
		// it last.
		mainPanel.remove(glueLabel);
		for (String mgDisplayString : mgList) {
			MgUpgradeWidget mgWidget = mgUpgradeWidgets.get(mgDisplayString);

			// A group seen for the first time gets a new row, which starts in UNAVAILABLE.
			if (mgWidget == null) {
				mgWidget = new MgUpgradeWidget(mgDisplayString);
				mgUpgradeWidgets.put(mgDisplayString, mgWidget);
			}

			mgWidget.addToContainer(mainPanel);
			mgWidget.update();
			widgetStateSet = setPanelStateViaRefresh(mgWidget);
			panelStateSet = (panelStateSet) ? panelStateSet : widgetStateSet;
		}

		// Vertical fill and weighty 1 on the filler push all rows to the top of the scroll area.
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.NORTH;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.VERTICAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(glueLabel, gc);

		//Update the panel state if it is "NONE" or no widget asked to keep the current state
		if ((panelState == PanelState.NONE) || !panelStateSet) {
			// Reached when the state is NONE or no row asked to keep it. Any upgrade or patch
			// roll-up status hands the top area to USE_UPGRADE_STATUS; anything else gives NONE.
			// Example: panelState starts NONE. The console row is DOWNLOADS_COMPLETE (NONE, keep);
			// the available row is DOWNLOADING (becomes DOWNLOADING, keep). A complete group row
			// is then compared with DOWNLOADING and answers false. The OR is true and the state is
			// DOWNLOADING, so this switch is skipped.
			switch (upgradePanelWorker.getRollUpUpgradeStatus()) {
			case UPGRADES_AVAILABLE:
			case PATCHES_OPTIONAL:
			case PATCHES_RECOMMENDED:
			case PATCHES_URGENT:
				panelState = PanelState.USE_UPGRADE_STATUS;
				break;
			default:
				panelState = PanelState.NONE;
			}
		}

		updateTopPanel();
	}

	/**
	 * Message for USE_UPGRADE_STATUS. With the ignoreMajorUpgrades preference on,
	 * UPGRADES_AVAILABLE is worded as patches available. PATCHES_OPTIONAL has no branch of its
	 * own, so like any other unlisted status it gets the up-to-date message.
	 */
	private String getPanelMessageWithUpgradeStatus() {
		UpgradePanelWorker.UpgradeStatus status = upgradePanelWorker.getRollUpUpgradeStatus();
		String message;

		if (status == UpgradePanelWorker.UpgradeStatus.UPGRADES_AVAILABLE) {
			if (PreferenceService.get().getPreferenceValueAsBoolean(
				"CmcUpgradePreference.ignoreMajorUpgrades")) {
				message = ApplicationMessages.getString("MasterMenuBar.patchesAvailable");
			} else {
				message = ApplicationMessages.getString("UpgradesPanel.upgradesAvailableButton");
			}
		} else if (status == UpgradePanelWorker.UpgradeStatus.PATCHES_URGENT) {
			message = ApplicationMessages.getString("MasterMenuBar.urgentAvailable");
		} else if (status == UpgradePanelWorker.UpgradeStatus.PATCHES_RECOMMENDED) {
			message = ApplicationMessages.getString("MasterMenuBar.recommendedAvailable");
		} else if (status == UpgradePanelWorker.UpgradeStatus.UPGRADES_UNKNOWN) {
			message = ApplicationMessages.getString("UpgradesPanel.checkForUpgradesButton");
		} else {
			message = ApplicationMessages.getString("UpgradesPanel.upToDate");
		}

		return message;
	}

	/**
	 * Icon for USE_UPGRADE_STATUS: minor for UPGRADES_AVAILABLE and PATCHES_RECOMMENDED, urgent
	 * for PATCHES_URGENT, unknown for UPGRADES_UNKNOWN and normal otherwise. Unlike setTabIcon,
	 * this method gives PATCHES_OPTIONAL the normal icon.
	 */
	private Icon getPanelIconWithUpgradeStatus() {
		UpgradePanelWorker.UpgradeStatus status = upgradePanelWorker.getRollUpUpgradeStatus();
		Icon icon = null;

		if (status == UpgradePanelWorker.UpgradeStatus.UPGRADES_AVAILABLE) {
			icon = IconNames.getIconNames().minor11Icon;
		} else if (status == UpgradePanelWorker.UpgradeStatus.PATCHES_URGENT) {
			icon = IconNames.getIconNames().urgentIcon;
		} else if (status == UpgradePanelWorker.UpgradeStatus.PATCHES_RECOMMENDED) {
			icon = IconNames.getIconNames().minor11Icon;
		} else if (status == UpgradePanelWorker.UpgradeStatus.UPGRADES_UNKNOWN) {
			icon = IconNames.getIconNames().unknown11Icon;
		} else {
			icon = IconNames.getIconNames().normal11Icon;
		}

		return icon;
	}

	/**
	 * Border for USE_UPGRADE_STATUS: orange for upgrades or recommended patches and red for urgent
	 * patches. Every other status keeps HomeStatusPage.DEFAULT_BG_COLOR, which the switch leaves
	 * untouched.
	 */
	private Color getBorderColorWithUpgradeStatus() {
		UpgradePanelWorker.UpgradeStatus status = upgradePanelWorker.getRollUpUpgradeStatus();
		Color color = HomeStatusPage.DEFAULT_BG_COLOR;

		switch (status) {
		case UPGRADES_AVAILABLE:
		case PATCHES_RECOMMENDED:
			color = Color.orange;
			break;
		case PATCHES_URGENT:
			color = Color.red;
			break;
		}

		return color;
	}


	/**
	 * Attempts to set the panel state based on the download progress of the upgrade widget passed in.
	 *
	 * @param upgradeWidget the upgradeWidget to check the download state of. Can not be null.
	 *
	 * @return true if the current panel state should be kept, false if it should be recalculated
	 */
	private boolean setPanelStateViaRefresh(UpgradeComponentWidget upgradeWidget) {
		assert upgradeWidget != null;
		// Starts true, so any case not matched below keeps panelState as it is. That covers the
		// error states and row states the inner switch does not list, such as PLATFORM_NOT_FOUND
		// or DISK_FULL_ERROR.
		boolean updated = true;
		ComponentDownloadState state = upgradeWidget.downloadState;

		// States that track a download are kept only while this row is in the matching state.
		// Error and local-media states are never changed here, so they survive until a listener or
		// a new manifest resets them.
		switch (panelState) {
		case FTP_SERVER_CONNECTIVITY_ERROR:
		case CORRUPT_MANIFEST:
		case DOWNLOAD_FILE_ERROR:
		case DISK_FULL_ERROR:
		case LOCAL_MEDIA_IN_USE:
			//don't do anything, do not reset the panel state
			break;
		case DOWNLOADS_STOPPED:
			updated = (state == ComponentDownloadState.DOWNLOADS_STOPPED);
			break;
		case DOWNLOADING:
			updated =
				(state == ComponentDownloadState.DOWNLOADING)
					|| (state == ComponentDownloadState.REQUIRED_FILES_BEING_DOWNLOADED);
			break;
		case DOWNLOADS_AVAILABLE:
			updated = (state == ComponentDownloadState.DOWNLOADS_AVAILABLE);
			break;
		case PLATFORM_NOT_FOUND:
			updated = (state == ComponentDownloadState.PLATFORM_NOT_FOUND);
			break;
		// NONE, INIT, USE_UPGRADE_STATUS and DOWNLOADS_COMPLETE let the row choose the state.
		// Example: with panelState NONE, a row in AUTO_DOWNLOADS_AVAILABLE makes the panel
		// DOWNLOADS_AVAILABLE and returns true.
		default:
			switch (state) {
			// A failed row puts the panel into the connectivity error and answers false. The
			// following rows then see that error state and answer true.
			case DOWNLOAD_FAILURE:
				panelState = PanelState.FTP_SERVER_CONNECTIVITY_ERROR;
				updated = false;
				break;
			case DOWNLOADING:
				panelState = PanelState.DOWNLOADING;
				updated = true;
				break;
			case AUTO_DOWNLOADS_AVAILABLE:
			case DOWNLOADS_AVAILABLE:
				panelState = PanelState.DOWNLOADS_AVAILABLE;
				updated = true;
				break;
			case REQUIRED_FILES_BEING_DOWNLOADED:
				panelState = PanelState.DOWNLOADING;
				updated = true;
				break;
			// Finished, unavailable and START rows return the panel to NONE, which the caller may
			// later re-derive from the roll-up status.
			case DOWNLOADS_COMPLETE:
			case UNAVAILABLE:
			case START:
				panelState = PanelState.NONE;
				updated = true;
				break;
			case DOWNLOADS_STOPPED:
				panelState = PanelState.DOWNLOADS_STOPPED;
				updated = true;
				break;
			}
		}

		return updated;
	}

	/**
	 * Compare the current list of management groups found on the network to the list of management
	 * groups being display in the mgUpgradeWidgets map.
	 *
	 * In the list displayed an item exists for each management group we found.
	 *
	 * @param mgList the current list of management groups found on the network
	 */
	private void removeUnreferencedMgs(List<String> mgList) {
		// Iterator.remove is used to drop entries from the map while iterating over its entry
		// set.
		final Iterator<Map.Entry<String, MgUpgradeWidget>> iter =
			mgUpgradeWidgets.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, MgUpgradeWidget> next = iter.next();
			// Every row leaves mainPanel here, including rows whose group is still listed;
			// newUpDatePanel_internal adds them back in order.
			next.getValue().removeFromContainer(mainPanel);
			if (!mgList.contains(next.getKey())) {
				iter.remove();
			}
		}
	}

	/**
	 * Builds the top area. The ignore-upgrades link and the help button sit on the first line.
	 * Below them, the status pane spans two grid rows on the left, with the local-media and
	 * test-connection buttons stacked on the right. Only layout and listeners are set here; texts,
	 * icons, border and enabled states come from updateTopPanel.
	 */
	private void buildTopPanelWidgets() {
		//Ignore upgrades panel section
		ignoreUpgradesLabel.setVisible(true);
		ignoreUpgradesLabel.setHyperlinkActivity(true);
		// Opens IgnoreUpgradesCheckDialog for this panel and refreshes once setVisible returns, so
		// a changed preference shows in the labels.
		ignoreUpgradesLabel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GUI_Utilities util = new GUI_Utilities();
				IgnoreUpgradesCheckDialog dialog =
					new IgnoreUpgradesCheckDialog(util.getFrameForComponent(MasterComponent
						.getMasterComponent()), UpgradesPanel.this);
				CenterFrame.CenterThisComponent(dialog);
				dialog.setVisible(true);
				UpDatePanel();
			}
		});
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 15, 5, 5);
		gbc.weightx = 1;
		topPanel.add(ignoreUpgradesLabel, gbc);

		GridBagConstraints gbcHelp = new GridBagConstraints();
		gbcHelp.anchor = GridBagConstraints.NORTHEAST;
		gbcHelp.insets = new Insets(5, 5, 5, 5);
		gbcHelp.gridwidth = GridBagConstraints.REMAINDER;
		topPanel.add(jButtonHelp, gbcHelp);

		//Panel status section
		LineBorder border =
			new LineBorder(Color.orange);
		EmptyBorder padding = new EmptyBorder(5, 5, 5, 5);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		statusPane.add(statusLabel, gbc);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		statusPane.add(detailsButton, gbc);
		// Initial orange border; updateTopPanel replaces it on every refresh with the colour from
		// panelState.
		statusPane.setBorder(new CompoundBorder(border, padding));
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 15, 5, 5);
		gbc.weightx = 1.0;
		// A gridheight of 2 lets the status pane sit beside both right-hand buttons.
		gbc.gridheight = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		topPanel.add(statusPane, gbc);

		//Use local media section
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		topPanel.add(useLocalMediaButton, gbc);
		useLocalMediaButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newHaveDiskActionPerformed(e);
			}
		});

		//Test FTP connection
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		topPanel.add(testFtpConnection, gbc);
		// The test button runs a DownloadUpgradeManifestAction built with this panel and with a
		// progress message and a success message.
		DownloadUpgradeManifestAction downloadObj =
			new DownloadUpgradeManifestAction(this,
				ApplicationMessages.getString("UpgradesPanel.testingFtpConnectionMsg"),
				ApplicationMessages.getString("UpgradesPanel.ftpConnectionSuccessMsg"));
		testFtpConnection.addActionListener(downloadObj);
	}

	/**
	 * Redraws the top area from panelState and preferences. It runs on the event thread when
	 * called from newUpDatePanel_internal.
	 */
	private void updateTopPanel() {
		//upgrade section
		String ignoreUpgradesText =
			PreferenceService.get().getPreferenceValueAsBoolean(
				"CmcUpgradePreference.ignoreMajorUpgrades") ? ApplicationMessages
				.getString("UpgradesPanel.ignoreUpgradesLabelSelected") : ApplicationMessages
				.getString("UpgradesPanel.ignoreUpgradesLabel");
		// The link wording follows the ignoreMajorUpgrades preference on every refresh.
		ignoreUpgradesLabel.setText(ignoreUpgradesText);

		//panel status section
		statusLabel.setText(ApplicationMessages.convertToHtml(panelState.getMessage(), true));
		statusLabel.setIcon(panelState.getIcon());
		// A new border is built each time so the colour tracks the state; the 5-pixel padding is
		// rebuilt with it.
		LineBorder border = new LineBorder(panelState.getBorderColor());
		EmptyBorder padding = new EmptyBorder(5, 5, 5, 5);
		statusPane.setBorder(new CompoundBorder(border, padding));
		// Only a state that supplies button text gets the details button; in this enum that is
		// DOWNLOAD_FILE_ERROR alone. All existing listeners are removed first, because each call
		// adds a new one and they would otherwise pile up and fire together.
		if (panelState.getButtonText() != null) {
			detailsButton.setText(panelState.getButtonText());

			for (ActionListener l : detailsButton.getActionListeners()) {
				detailsButton.removeActionListener(l);
			}

			ActionListener l = panelState.getButtonListener();
			assert l != null;
			detailsButton.addActionListener(l);
			detailsButton.setVisible(true);
		} else {
			detailsButton.setVisible(false);
		}
		// The local-media and test-connection buttons share one flag. It is true for
		// FTP_SERVER_CONNECTIVITY_ERROR, CORRUPT_MANIFEST, DOWNLOAD_FILE_ERROR and
		// LOCAL_MEDIA_IN_USE, and false for every other state.
		boolean useLocalMediaStateEnabled = panelState.enableUseLocalMediaButton();
		useLocalMediaButton.setEnabled(useLocalMediaStateEnabled);
		testFtpConnection.setEnabled(useLocalMediaStateEnabled);
	}

	/**
	 * Switches the source of upgrades to a directory the user picks. The chooser reopens until the
	 * directory holds a readable upgrades.xml; a cancel returns with nothing changed. The path is
	 * then stored as the download directory and DownloadUpdates.setLocalMedia is called. The
	 * manifest is reloaded, and the panel shows LOCAL_MEDIA_IN_USE, or CORRUPT_MANIFEST when no
	 * manifest file comes back.
	 */
	public void newHaveDiskActionPerformed(ActionEvent e) {
		boolean retry = true;
		File dir = null;
		String dirnameStr = null;
		while (retry) {
			dir = popUseLocalMediaDialog();
			if (dir == null) {
				return;
			}
			dirnameStr = dir.getPath();
			// Builds the manifest path with the platform separator, e.g. "/media/upg" + "/" +
			// "upgrades.xml".
			String fileSeperator = System.getProperty("file.separator");
			File upgadesXMLFile = new File(dirnameStr + fileSeperator + "upgrades.xml");
			// A missing file and an unreadable file get different warnings; both loop back to the
			// chooser.
			if (!upgadesXMLFile.exists()) {
				String basemsg = ApplicationMessages.getString("UpgradesPanel.directoryMissingXML");
				String formattedmsg =
					new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(basemsg, 90, false,
						GUI_ErrorDialog.HardBreakType.Newline);
				JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(), formattedmsg,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
					JOptionPane.WARNING_MESSAGE);
				retry = true;
			} else if (!upgadesXMLFile.canRead()) {
				String basemsg = ApplicationMessages.getString("UpgradesPanel.configFileError");
				String formattedmsg =
					new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(basemsg, 90, false,
						GUI_ErrorDialog.HardBreakType.Newline);
				JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(), formattedmsg,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
					JOptionPane.WARNING_MESSAGE);
				retry = true;
			} else {
				retry = false;
			}
		}

		// The download-directory value is applied through the preference object found for the
		// upgradeUrl key.
		CmcPreference pref =
			PreferenceService.get().findPreferenceForKey("CmcUpgradePreference.upgradeUrl");
		PreferenceService.get().applyPreference(pref, "CmcUpgradePreference.downloadDirectory",
			dirnameStr);

		DownloadUpdates.setLocalMedia();

		// Read only after setLocalMedia, so the manifest is requested in local-media mode.
		File manifestFile = DownloadUpdates.get().getUpgradesManifestFile();
		if (manifestFile != null) {
			XMLReader.setXmlFromFile(manifestFile);
			panelState = PanelState.LOCAL_MEDIA_IN_USE;
		} else {
			panelState = PanelState.CORRUPT_MANIFEST;
		}
		UpDatePanel();
	}

	private File popUseLocalMediaDialog() {
		String directory =
			PreferenceService.get().getPreferenceValue("CmcUpgradePreference.downloadDirectory");
		JFileChooser fileChooser = new JFileChooser(directory);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setApproveButtonText(ApplicationMessages.getString("CommonText.OK"));
		// Returns null when the user cancels or the chooser reports an error, otherwise the
		// selected directory. The chooser opens at the stored download directory.
		int returnVal = fileChooser.showDialog(this, null);
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return fileChooser.getSelectedFile();
	}

	/**
	 * Handles a newly downloaded manifest, reached through DownloadStatus.newManifestAvailable.
	 * turnOffLocalMedia is called and the manifest is reloaded when present. Notifications are
	 * fetched on a separate thread. Failed rows are then reset and the panel returns to NONE
	 * before refreshing.
	 */
	private void newUpgradesXmlDownloaded() {
		//set our settings and turn off the 'local media' setting
		DownloadUpdates.turnOffLocalMedia();

		//get our new manifest file, if it exists
		File manifestFile = DownloadUpdates.get().getUpgradesManifestFile();
		if (manifestFile != null) {
			XMLReader.setXmlFromFile(manifestFile);
			//Went ahead and download notification files as well
			new Thread(new NotificationsRetrievalRunnable(false)).start();
		}
		// Must come before the refresh: a row still in DOWNLOAD_FAILURE would stop at
		// checkForError and never be re-analysed against the new manifest.
		resetItemDownloadState();
		panelState = PanelState.NONE;
		UpDatePanel();
	}

	/**
	 * Loops through all items to be displayed on the Upgrades page and resets the download state if 
	 * the download state is set to DOWNLOAD_FAILURE. This method gets called after a new upgrades 
	 * manifest has been made available.
	 */
	private void resetItemDownloadState() {
		// START is neither DOWNLOADING nor PLATFORM_NOT_FOUND, so the next update() analyses files
		// afresh; rows in any other state are left alone.
		for (Map.Entry<String, MgUpgradeWidget> mgWidget : mgUpgradeWidgets.entrySet()) {
			MgUpgradeWidget value = mgWidget.getValue();
			if (value.downloadState == ComponentDownloadState.DOWNLOAD_FAILURE) {
				value.downloadState = ComponentDownloadState.START;
			}
		}
		
		if (cuw.downloadState == ComponentDownloadState.DOWNLOAD_FAILURE) {
			cuw.downloadState = ComponentDownloadState.START;
		}
		
		if (asuw.downloadState == ComponentDownloadState.DOWNLOAD_FAILURE) {
			asuw.downloadState = ComponentDownloadState.START;
		}
	}

	/**
	 * Per-row download state. Console and available-systems rows start at START, group rows at
	 * UNAVAILABLE. AUTO_DOWNLOADS_AVAILABLE makes update() start a download immediately.
	 * DOWNLOADING makes update() leave the row alone while the download callbacks own its display.
	 */
	private enum ComponentDownloadState {
		START, UNAVAILABLE, AUTO_DOWNLOADS_AVAILABLE, DOWNLOADS_AVAILABLE, DOWNLOADING, DOWNLOADS_COMPLETE, DOWNLOADS_STOPPED, DOWNLOAD_FAILURE, PLATFORM_NOT_FOUND, REQUIRED_FILES_BEING_DOWNLOADED, DISK_FULL_ERROR,
	}

	/**
	 * Base of the three row types. A name label, an info area, an action button, optional extra
	 * lines and a separator line are added to mainPanel as one grid block. Subclasses must assign
	 * componentLabel and actionButton in their init before addToContainer runs, and each declares
	 * its own update(). The shared download callbacks post their changes through invokeLater.
	 */
	protected abstract class UpgradeComponentWidget {
		protected JLabel componentLabel;
		protected final JPanel upgradeInfoWidget = new JPanel(new BorderLayout(5, 0));
		protected JButton actionButton;
		protected LinePanel linePanel = new LinePanel();
		protected LHN_ProgressBar downloadProgress = new LHN_ProgressBar();
		protected JLabel totalBytesToDownload = new JLabel();
		protected JLabel upgradeInfoLabel = new JLabel();
		/**
		 * Written by update() on the event thread, by invokeLater runnables and by DownloadStatus
		 * callbacks; read on the event thread.
		 */
		protected volatile ComponentDownloadState downloadState = ComponentDownloadState.START;
		protected Object ancillaryMessaging; //Holds messaging to be displayed in conjunction with the download state.

		/**
		 * The progress bar paints its text; its maximum is set to 100 when a download starts.
		 */
		protected UpgradeComponentWidget() {
			this.downloadProgress.setStringPainted(true);
			this.downloadProgress.setMinimum(0);
		}

		/**
		 * Adds one grid row: the name at weight 0.35, the info area at 0.65 and the button ending
		 * the row. Whatever addAdditionalWidgets adds comes next, then the separator line across
		 * the full width.
		 */
		protected void addToContainer(JPanel container) {
			GridBagConstraints gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.WEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 0.35;
			gc.insets = new Insets(5, 5, 0, 5);
			container.add(componentLabel, gc);

			gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.WEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 0.65;
			gc.insets = new Insets(5, 5, 0, 5);
			container.add(upgradeInfoWidget, gc);

			gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.EAST;
			gc.insets = new Insets(5, 5, 0, 5);
			gc.gridwidth = GridBagConstraints.REMAINDER;
			container.add(actionButton, gc);

			addAdditionalWidgets(container);

			gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.WEST;
			gc.weightx = 1.0;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.insets = new Insets(0, 5, 0, 5);
			gc.gridwidth = GridBagConstraints.REMAINDER;
			container.add(linePanel, gc);
		}

		/**
		 * Default extra row: two empty labels with the same weights and insets as the group row's
		 * component lines. removeFromContainer does not remove them.
		 */
		protected void addAdditionalWidgets(JPanel container) {
			GridBagConstraints gc = new GridBagConstraints();
			gc.insets = new Insets(5, 25, 0, 5);
			gc.weightx = 0.35;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.anchor = GridBagConstraints.WEST;
			container.add(new JLabel(), gc);

			gc = new GridBagConstraints();
			gc.insets = new Insets(5, 5, 0, 5);
			gc.weightx = 0.65;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.anchor = GridBagConstraints.WEST;
			gc.gridwidth = GridBagConstraints.REMAINDER;
			container.add(new JLabel(), gc);
		}

		protected void uopdate() {

		}

		/**
		 * Takes out the four main components; MgUpgradeWidget also removes its extra lines.
		 */
		protected void removeFromContainer(JPanel container) {
			container.remove(componentLabel);
			container.remove(upgradeInfoWidget);
			container.remove(actionButton);
			container.remove(linePanel);
		}

		/**
		 * Switches the row to its progress view on the event thread. The row becomes DOWNLOADING,
		 * the button becomes stop, and the bar shows the preparing text at 0 of 100 with the size
		 * label beside it. Then it refreshes; the refresh normally leaves the row alone because it
		 * is now DOWNLOADING.
		 */
		protected void downloadStarted() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					downloadState = ComponentDownloadState.DOWNLOADING;
					String message =
						ApplicationMessages
							.getString("UpgradeComponentWidget.downloadsInProgressMsg");
					// setAllLabels does nothing in the base class; only MgUpgradeWidget overrides
					// it.
					setAllLabels(message, AVAIL_ICON, false);
					actionButton.setText(ApplicationMessages.getString("UpgradesPanel.stopDownload"));
					actionButton.setEnabled(true);
					upgradeInfoWidget.removeAll();
					downloadProgress.setValue(0);
					downloadProgress.setString(ApplicationMessages
						.getString("UpgradeComponentWidget.preparingForDownloadMsg"));
					downloadProgress.setMaximum(100);
					upgradeInfoWidget.add(downloadProgress, BorderLayout.CENTER);
					upgradeInfoWidget.add(totalBytesToDownload, BorderLayout.EAST);
					UpDatePanel();
				}
			});
		}

		/**
		 * Posted to the event thread. A row stopped in the meantime keeps DOWNLOADS_STOPPED.
		 * Otherwise the row becomes DOWNLOADS_COMPLETE, and downloadStatus.downloadCompleted
		 * updates panelState and refreshes before this runnable refreshes again.
		 */
		protected void downloadFinished() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (downloadState != ComponentDownloadState.DOWNLOADS_STOPPED) {
						downloadState = ComponentDownloadState.DOWNLOADS_COMPLETE;
						downloadStatus.downloadCompleted();
						UpDatePanel();
					}
				}
			});
		}

		/**
		 * Maps a download exception to row and panel states on the event thread. A
		 * dependent-process exception while the panel shows DOWNLOADS_STOPPED only marks the row
		 * stopped. Otherwise the row fails and the panel shows the connectivity error, unless it
		 * already shows a file or disk-full error. A disk-full exception, or a panel already
		 * disk-full, then sets DISK_FULL_ERROR on both. Example: a DiskFullException with panel
		 * NONE passes the second step and ends in DISK_FULL_ERROR, refreshing twice.
		 */
		protected void exceptionOccurred(final Exception x) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if ((Object) x instanceof DownloadUpdates.DependentProcessDownloadFileException
						&& panelState == PanelState.DOWNLOADS_STOPPED) {
						downloadState = ComponentDownloadState.DOWNLOADS_STOPPED;
						UpDatePanel();
						return;
					} else if ((panelState != PanelState.DOWNLOAD_FILE_ERROR)
						&& (panelState != PanelState.DISK_FULL_ERROR)) {
						panelState = PanelState.FTP_SERVER_CONNECTIVITY_ERROR;
						downloadState = ComponentDownloadState.DOWNLOAD_FAILURE;
						UpDatePanel();
					}

					// With a file error already showing and an exception that is not disk-full,
					// neither state changes.
					if (((Object) x instanceof DownloadUpdates.DiskFullException)
						|| (panelState == PanelState.DISK_FULL_ERROR)) {
						panelState = PanelState.DISK_FULL_ERROR;
						downloadState = ComponentDownloadState.DISK_FULL_ERROR;
						UpDatePanel();
					}
				}
			});
		}

		/**
		 * Used between the system-file phase and the client-component phase of a DownloadRunnable.
		 * The bar restarts at 0 with the preparing text and the size label is emptied.
		 */
		protected void resetProgress() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					downloadProgress.setValue(0);
					downloadProgress.setString(ApplicationMessages
						.getString("UpgradeComponentWidget.preparingForDownloadMsg"));
					downloadProgress.setMaximum(100);
					totalBytesToDownload.setText("");
				}
			});
		}

		/**
		 * Converts byte counts to a percentage and sizes. Equal counts give exactly 100, which
		 * also covers 0 of 0; otherwise the float ratio times 100 is truncated. Sizes are decimal
		 * megabytes, divided by 1000 twice, rounded down. Example: 37,500,000 of 150,000,000 bytes
		 * shows 25 percent, 37 of 150 MB.
		 */
		protected void downloadUpdate(final long bytesOfAllFiles, final long bytesReadSoFar) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					int percentageComplete = 0;
					if (bytesReadSoFar == bytesOfAllFiles) {
						percentageComplete = 100;
					} else {
						percentageComplete =
							(int) (((bytesReadSoFar * 1.F) / (bytesOfAllFiles * 1.F)) * 100.0);
					}
					long bytesReadSoFarInMb = (bytesReadSoFar / 1000) / 1000;
					String progressString =
						ApplicationMessages.getFormattedString("RunDownload.downPercentAnSize",
							percentageComplete, bytesReadSoFarInMb);

					long bytesOfAllFilesInMb = (bytesOfAllFiles / 1000) / 1000;
					totalBytesToDownload.setText(ApplicationMessages.getFormattedString(
						"RunDownload.downloadSize", bytesOfAllFilesInMb));

					downloadProgress.setString(progressString);
					downloadProgress.setValue(percentageComplete);
				}
			});
		}



		/**
		 * No-op in the base class; MgUpgradeWidget copies the text, icon and link state to its
		 * four labels.
		 */
		protected void setAllLabels(String text, Icon icon, boolean linked) {
		}

		/**
		 * Decides what a row still needs to download; empty request contents mean
		 * DOWNLOADS_COMPLETE. The hardware/version pairs are checked in order, and the first pair
		 * missing files decides. With checkForOnlyUrgentPatches only urgent patches count, else
		 * with the ignoreMajorUpgrades preference all missing patches count, else missing payloads
		 * count. The automaticallyDownloadUpgrades preference chooses AUTO_DOWNLOADS_AVAILABLE
		 * over DOWNLOADS_AVAILABLE. When no pair is missing anything, client components decide.
		 * Callers catch DownloadUpdates.PlatformNotFoundException around this call.
		 */
		protected ComponentDownloadState analyzeFilesToDownload(
				UpgradePanelWorker.ItemUpgradeStatus itemToConsider, boolean checkForOnlyUrgentPatches) {

			DownloadUpdates du = DownloadUpdates.get();
			final UpgradeRequestContents upgradeRequestContents = new UpgradeRequestContents(itemToConsider);

			//If we have no hardware/version pairs and no client component payloads to download
			if (upgradeRequestContents.entries.size() == 0 && upgradeRequestContents.clientComponents.size() == 0) {
				return ComponentDownloadState.DOWNLOADS_COMPLETE;
			}

			for (DownloadUpdates.HardwareVersionPair entry : upgradeRequestContents.entries) {
				//Do logic here to determine if we should automatically download files, ask the user if should download, 
				//or don't download.
				boolean urgentPatchesOnly =
					PreferenceService.get()
						.getPreferenceValueAsBoolean("CmcUpgradePreference.ignoreMajorUpgrades");
				// The caller's urgent-only flag takes priority over the preference read just
				// above.
				if (checkForOnlyUrgentPatches) {
					//check for only urgent patches
					if (du.doWeNeedToDownloadPatches(entry.getHardware(), entry.getVersion(),
							NsmPatch.Category.Urgent)) {
						return PreferenceService.get().getPreferenceValueAsBoolean(
								"CmcUpgradePreference.automaticallyDownloadUpgrades") ? ComponentDownloadState.AUTO_DOWNLOADS_AVAILABLE
								: ComponentDownloadState.DOWNLOADS_AVAILABLE;
					}
				} else if (urgentPatchesOnly) {
					//check for all missing patches
					if (du.doWeNeedToDownloadPatches(entry.getHardware(), entry.getVersion())) {
						return PreferenceService.get().getPreferenceValueAsBoolean(
								"CmcUpgradePreference.automaticallyDownloadUpgrades") ? ComponentDownloadState.AUTO_DOWNLOADS_AVAILABLE
								: ComponentDownloadState.DOWNLOADS_AVAILABLE;
					}
				} else {
					//check for missing payloads
					if (du.doWeNeedToDownloadPayloads(entry.getHardware(), entry.getVersion())) {
						return PreferenceService.get().getPreferenceValueAsBoolean(
								"CmcUpgradePreference.automaticallyDownloadUpgrades") ? ComponentDownloadState.AUTO_DOWNLOADS_AVAILABLE
								: ComponentDownloadState.DOWNLOADS_AVAILABLE;
					}
				}
			}

			//If we didn't find any missing patches, check the client components.
			return analyzeClientComponentsToDownload(upgradeRequestContents);
		}

		/**
		 * Analyze if there are any client component files that need to be downloaded. 
		 *
		 * @param itemToConsider the content to download
		 *
		 * @return AUTO_DOWNLOADS_AVAILABLE or DOWNLOADS_AVAILABLE if there are files that need to be 
		 * downloaded, DOWNLOADS_COMPLETE otherwise
		 */
		protected ComponentDownloadState analyzeClientComponentsToDownload(UpgradePanelWorker.ItemUpgradeStatus itemToConsider) {
			return analyzeClientComponentsToDownload(new UpgradeRequestContents(itemToConsider));
		}

		/**
		 * Analyze if there are any client component files that need to be downloaded. 
		 *
		 * @param upgradeRequestContents the content to download
		 *
		 * @return AUTO_DOWNLOADS_AVAILABLE or DOWNLOADS_AVAILABLE if there are files that need to be 
		 * downloaded, DOWNLOADS_COMPLETE otherwise
		 */
		protected ComponentDownloadState analyzeClientComponentsToDownload(UpgradeRequestContents upgradeRequestContents) {
			DownloadUpdates du = DownloadUpdates.get();
			// Payloads are checked in list order and the first file that needs downloading
			// decides; an empty list gives DOWNLOADS_COMPLETE.
			if (upgradeRequestContents.clientComponents.size() > 0) {
				for (Iterator<Payload> it = upgradeRequestContents.clientComponents.iterator(); it.hasNext();) {
					Payload payload = it.next();
					if (du.doesFileNeedtoBeDownloaded(payload.getFileName())) {
						return PreferenceService.get().getPreferenceValueAsBoolean(
								"CmcUpgradePreference.automaticallyDownloadUpgrades") ? ComponentDownloadState.AUTO_DOWNLOADS_AVAILABLE
								: ComponentDownloadState.DOWNLOADS_AVAILABLE;
					}
				}
			}
			return ComponentDownloadState.DOWNLOADS_COMPLETE;
		}

		/**
		 * Shows the "check for upgrades" view and disables the button in three cases: the manifest
		 * could not be fetched, it is corrupt, or this row's last download failed. It returns true
		 * so update() stops there, and the row's downloadState is not changed. In subclasses that
		 * declare their own upgradeInfoLabel, this method still works on the inherited plain
		 * JLabel.
		 */
		protected final boolean checkForError() {
			boolean retVal = false;
			if ((panelState == PanelState.FTP_SERVER_CONNECTIVITY_ERROR)
				|| (downloadState == ComponentDownloadState.DOWNLOAD_FAILURE)
				|| (panelState == PanelState.CORRUPT_MANIFEST)) {
				upgradeInfoWidget.removeAll();
				upgradeInfoLabel.setText(checkForUpgrades_);
				upgradeInfoLabel.setIcon(UNKNOWN_ICON);
				upgradeInfoWidget.add(upgradeInfoLabel, BorderLayout.CENTER);
				actionButton.setEnabled(false);
				retVal = true;
			}
			return retVal;
		}
	}

	/**
	 * Row for the console's own package, driven by getCMCUpgradeInfo and its cmcPkg list. Only the
	 * first package's file is checked for download.
	 */
	protected class CmcUpgradeWidget extends UpgradeComponentWidget {

		private CmcUpgradeWidget() {
			super();
			init();
		}

		/**
		 * Builds the row with the install button. A click runs doAction; a missing manifest and
		 * any other exception are shown in a dialog, and a refresh is queued afterwards in every
		 * case. JOptionPane.OK_OPTION is passed as the message type. Its value 0 equals
		 * ERROR_MESSAGE, so these dialogs appear as error messages.
		 */
		private void init() {
			componentLabel =
				new JLabel(ApplicationMessages.getString("MultiUseStrings.GUI_Name"),
					IconNames.getIconNames().WindowTitleBar_0, SwingConstants.LEADING);
			upgradeInfoLabel = new JLabel(checkForUpgrades_, AVAIL_ICON, SwingConstants.LEADING);
			upgradeInfoWidget.add(upgradeInfoLabel, BorderLayout.CENTER);
			actionButton = new JButton(installButString_);
			actionButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						doAction(e);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						String basemsg = ApplicationMessages.getString("UpgradesPanel.missingXMLFile");
						String formattedmsg =
							new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(basemsg, 90, false,
								GUI_ErrorDialog.HardBreakType.Newline);
						JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(),
							formattedmsg,
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.OK_OPTION);
					} catch (Exception ex) {
						ex.printStackTrace();
						JOptionPane.showMessageDialog(
							MasterComponent.getMasterComponent(),
							new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(ex.getMessage(),
								90, false, GUI_ErrorDialog.HardBreakType.Newline),
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.OK_OPTION);
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							UpDatePanel();
						}
					});
				}
			});
		}

		/**
		 * Redraws the console row in a fixed order: error view, nothing while downloading, unknown
		 * status, the download views, and finally the install or up-to-date view. The download
		 * views apply only when the console is not newer than the manifest and a package is
		 * listed. Each of them returns early except DOWNLOADS_COMPLETE, which falls through.
		 */
		protected void update() {
			if (checkForError()) {
				return;
			}

			if (downloadState == ComponentDownloadState.DOWNLOADING) {
				return;
			}

			final UpgradePanelWorker.ItemUpgradeStatus itemToConsider =
				upgradePanelWorker.getCMCUpgradeInfo();
			// For an unknown status the row becomes UNAVAILABLE with the button disabled, which
			// setPanelStateViaRefresh treats like a finished row.
			if (itemToConsider.isStatusThis(UpgradePanelWorker.UpgradeStatus.UPGRADES_UNKNOWN)) {
				downloadState = ComponentDownloadState.UNAVAILABLE;
				actionButton.setEnabled(false);
				upgradeInfoLabel.setText(checkForUpgrades_);
				upgradeInfoLabel.setIcon(UNKNOWN_ICON);
				return;
			}

			if ((!itemToConsider.anyCurrentVersionNewerThanWhatsInTheXml)
				&& (itemToConsider.cmcPkg.size() > 0)) {
				ComponentDownloadState state =
					analyzeFileToDownload(itemToConsider.cmcPkg.get(0).getFilename());

				// Merges the fresh analysis with the previous state. A stopped row stays stopped
				// until the file is present. A row still missing files reports
				// REQUIRED_FILES_BEING_DOWNLOADED while the download-all dialog is fetching
				// everything. Example: previous DOWNLOADS_STOPPED, analysis DOWNLOADS_AVAILABLE
				// and no download-all running leave the row DOWNLOADS_STOPPED, offering to try
				// again.
				if (downloadState == ComponentDownloadState.DOWNLOADS_STOPPED) {
					if (state == ComponentDownloadState.DOWNLOADS_COMPLETE) {
						downloadState = state;
					} else {
						downloadState = (DownloadAllFilesDialog.areAllFilesBeingDownloaded()) ?
							ComponentDownloadState.REQUIRED_FILES_BEING_DOWNLOADED :
							ComponentDownloadState.DOWNLOADS_STOPPED;
					}
				} else if (state != ComponentDownloadState.DOWNLOADS_COMPLETE){
					//If files are still needed and all files are already being downloaded
					//by another part of the app, report that instead.
					downloadState = (DownloadAllFilesDialog.areAllFilesBeingDownloaded()) ?
							ComponentDownloadState.REQUIRED_FILES_BEING_DOWNLOADED : state;
				} else {
					downloadState = state;
				}
				
				if (downloadState == ComponentDownloadState.REQUIRED_FILES_BEING_DOWNLOADED) {
					upgradeInfoWidget.removeAll();
					upgradeInfoLabel.setText(ApplicationMessages
						.getString("CmcUpgradeWidget.allRequiredFilesAreBeingDownloadedMsg"));
					upgradeInfoLabel.setIcon(AVAIL_ICON);
					upgradeInfoWidget.add(upgradeInfoLabel, BorderLayout.CENTER);
					actionButton.setText(START_DOWNLOAD);
					actionButton.setEnabled(false);
					return;
				}
				// In local-media mode files are not fetched, so a missing file disables the button
				// instead of offering a download.
				if (((downloadState == ComponentDownloadState.AUTO_DOWNLOADS_AVAILABLE)
					|| (downloadState == ComponentDownloadState.DOWNLOADS_AVAILABLE))
					&& (panelState == PanelState.LOCAL_MEDIA_IN_USE)) {
					upgradeInfoWidget.removeAll();
					upgradeInfoLabel.setText(ApplicationMessages
						.getString("CmcUpgradeWidget.requiredFilesNotInLocalMdiaDirMsg"));
					upgradeInfoLabel.setIcon(AVAIL_ICON);
					upgradeInfoWidget.add(upgradeInfoLabel, BorderLayout.CENTER);
					actionButton.setEnabled(false);
					return;
				}

				// The state becomes DOWNLOADING before the thread starts, so a refresh arriving in
				// between returns early instead of starting a second download. The request carries
				// the console packages as client components only.
				if (downloadState == ComponentDownloadState.AUTO_DOWNLOADS_AVAILABLE) {
					downloadState = ComponentDownloadState.DOWNLOADING;
					DownloadRunnable dr =
						new DownloadRunnable(new UpgradeRequestContents(itemToConsider.cmcPkg), this);
					new Thread(dr).start();
					return;
				}

				if (downloadState == ComponentDownloadState.DOWNLOADS_STOPPED) {
					upgradeInfoWidget.removeAll();
					upgradeInfoLabel
						.setText(ApplicationMessages.getString("CmcUpgradeWidget.stopDownloadRequestedMsg"));
					upgradeInfoLabel.setIcon(AVAIL_ICON);
					upgradeInfoWidget.add(upgradeInfoLabel, BorderLayout.CENTER);
					actionButton.setText(TRY_DOWNLOAD_AGAIN);
					actionButton.setEnabled(true);
					return;
				}

				if (downloadState == ComponentDownloadState.DOWNLOADS_AVAILABLE) {
					String basicInfo =
						ApplicationMessages.getString("PanelState.downloadsAvailableMsg");
					upgradeInfoWidget.removeAll();
					upgradeInfoLabel.setText(basicInfo);
					upgradeInfoLabel.setIcon(AVAIL_ICON);
					upgradeInfoWidget.add(upgradeInfoLabel, BorderLayout.CENTER);
					actionButton.setText(START_DOWNLOAD);
					actionButton.setEnabled(true);
					return;
				}

				// The text and icon set here are replaced further down in this same call; the
				// label stays in the info area and the button stays enabled.
				if (downloadState == ComponentDownloadState.DOWNLOADS_COMPLETE) {
					upgradeInfoWidget.removeAll();
					upgradeInfoLabel
						.setText(ApplicationMessages.getString("CmcUpgradeWidget.downloadsCompleteMsg"));
					upgradeInfoLabel.setIcon(INFO_ICON);
					upgradeInfoWidget.add(upgradeInfoLabel, BorderLayout.CENTER);
					actionButton.setEnabled(true);
				}
			}

			actionButton.setText(installButString_);
			// Enabled only when the console itself has upgrades. Advanced mode shows the generic
			// advanced wording; otherwise the first three sections of the first package's version
			// are shown.
			if (itemToConsider.isStatusThis(UpgradePanelWorker.UpgradeStatus.UPGRADES_AVAILABLE)) {
				actionButton.setEnabled(true);
				String advanced =
					ApplicationMessages.getString("CmcUpgradePreferenceUI.advanced");
				String infoString =
					ApplicationMessages.getFormattedString("UpgradesPanel.upgradesAvailable2",
						advanced);
				if (!isInAdvancedMode() && itemToConsider.cmcPkg.size() > 0) {
					String major =
						UpgradeSelectionDialog.getFirstThreeSections(upgradePanelWorker
							.getCMCUpgradeInfo().cmcPkg.get(0).getVersion());
					infoString =
						ApplicationMessages.getFormattedString("UpgradesPanel.upgradesAvailable2",
							major);
				}
				upgradeInfoLabel.setText(infoString);
				upgradeInfoLabel.setIcon(AVAIL_ICON);
			} else {
				// Otherwise the row is up to date, with a small note when the running version is
				// newer than the manifest.
				actionButton.setEnabled(false);

				if (itemToConsider.anyCurrentVersionNewerThanWhatsInTheXml) {
					upgradeInfoLabel.setText(addInfoString(
						ApplicationMessages.getString("UpgradesPanel.upToDate"),
						ApplicationMessages.getString("UpgradesPanel.newerThanXml")));
				} else {
					upgradeInfoLabel.setText(upToDate_);
				}

				upgradeInfoLabel.setIcon(COMPLETE);
			}
		}

		/**
		 * Returns DOWNLOADS_COMPLETE when the file is already present. Otherwise it returns
		 * AUTO_DOWNLOADS_AVAILABLE or DOWNLOADS_AVAILABLE according to the
		 * automaticallyDownloadUpgrades preference. The initial value is always overwritten.
		 */
		private ComponentDownloadState analyzeFileToDownload(String path) {
			DownloadUpdates du = DownloadUpdates.get();
			ComponentDownloadState retVal = ComponentDownloadState.AUTO_DOWNLOADS_AVAILABLE;
			if (du.doesFileNeedtoBeDownloaded(path)) {
				retVal =
					PreferenceService.get().getPreferenceValueAsBoolean(
						"CmcUpgradePreference.automaticallyDownloadUpgrades") ? ComponentDownloadState.AUTO_DOWNLOADS_AVAILABLE
						: ComponentDownloadState.DOWNLOADS_AVAILABLE;
			} else {
				retVal = ComponentDownloadState.DOWNLOADS_COMPLETE;
			}
			return retVal;
		}

		/**
		 * The button's meaning follows downloadState. Available or stopped rows start a download,
		 * a downloading row stops it, and any other row opens CMCUpgradeDialog with the console
		 * packages. AUTO_DOWNLOADS_AVAILABLE and START are asserted not to occur here; with
		 * assertions disabled they reach the dialog.
		 */
		private void doAction(ActionEvent e) throws Exception {
			final UpgradePanelWorker.ItemUpgradeStatus itemToConsider =
				upgradePanelWorker.getCMCUpgradeInfo();
			boolean requiresDownload = false;
			switch (downloadState) {
			case DOWNLOADS_AVAILABLE:
			case DOWNLOADS_STOPPED:
				requiresDownload = true;
				break;
			case AUTO_DOWNLOADS_AVAILABLE:
				assert false;
				break;
			case DOWNLOADING:
				requiresDownload = true;
				break;
			case DOWNLOADS_COMPLETE:
			case UNAVAILABLE:
				break;			
			case START:
				assert false;
			default:
				assert false;
			}

			// Stopping runs StopDownloadRunnable on its own thread, so the event thread does not
			// wait on DownloadUpdates. Either download branch returns without opening the dialog.
			if (requiresDownload) {
				if (downloadState == ComponentDownloadState.DOWNLOADING) {
					new Thread(new StopDownloadRunnable()).start();
				} else {
					DownloadRunnable dr =
						new DownloadRunnable(new UpgradeRequestContents(itemToConsider.cmcPkg), this);
					new Thread(dr).start();
				}
				return;
			}

			CMCUpgradeDialog dialog =
				new CMCUpgradeDialog(MasterComponent.getMasterComponent().getMainFrame(),
					itemToConsider.cmcPkg, UpgradesPanel.this);
			CenterFrame.CenterThisComponent(dialog);
			dialog.setVisible(true);
			return;
		}

	}

	/**
	 * Row for the systems in the available-systems folder, from getAvailFolderUpgradeInfo. The
	 * per-device checks run over the folder's serial numbers and skip any device the data model
	 * does not return.
	 */
	protected class AvailableSystemsUpgradeWidget extends UpgradeComponentWidget {
		/**
		 * Hides the inherited upgradeInfoLabel. Code in this class uses this clickable label,
		 * while inherited methods such as checkForError still use the base class's plain JLabel.
		 */
		private AvailableSystemsLoginLabel upgradeInfoLabel = new AvailableSystemsLoginLabel();
		/**
		 * Added beside the label only when updateUpgradeInfoWidget takes its restricted branch; it
		 * opens the upgradeBlocked explanation.
		 */
		private HyperLink_JButton moreButton = new HyperLink_JButton();

		private AvailableSystemsUpgradeWidget() {
			super();
			init();
		}

		private void init() {
			moreButton.setText(ApplicationMessages.getString("UpgradesPanel.more"));
			componentLabel =
				new JLabel(ApplicationMessages.getString("UpgradesPanel.availFolder1"),
					IconNames.getIconNames().clusterModsTreeNode, SwingConstants.LEADING);
			// The row starts in the log-in view until the first refresh.
			upgradeInfoLabel.setText(LOG_IN_TO_VIEW);
			upgradeInfoLabel.setIcon(UNKNOWN_ICON);
			upgradeInfoWidget.add(upgradeInfoLabel, BorderLayout.CENTER);
			actionButton = new JButton(installButString_);
			actionButton.setEnabled(true);
			actionButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						doAction(e);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						String basemsg = ApplicationMessages.getString("UpgradesPanel.missingXMLFile");
						String formattedmsg =
							new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(basemsg, 90, false,
								GUI_ErrorDialog.HardBreakType.Newline);
						JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(),
							formattedmsg,
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.OK_OPTION);
					} catch (Exception ex) {
						ex.printStackTrace();
						JOptionPane.showMessageDialog(
							MasterComponent.getMasterComponent(),
							new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(ex.getMessage(),
								90, false, GUI_ErrorDialog.HardBreakType.Newline),
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.OK_OPTION);
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							UpDatePanel();
						}
					});
				}
			});
			moreButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new GUI_ErrorDialog().ShowErrorDlgHTMLBreak(
						UpgradesPanel.this,
						ApplicationMessages.getString("UpgradesPanel.upgradeBlocked"),
						JOptionPane.INFORMATION_MESSAGE,
						GUI_ErrorDialog.HardBreakType.Html);
				}
			});
		}

		/**
		 * Redraws the folder row in the same order as the console row, with two additions. A
		 * missing platform stops the row in PLATFORM_NOT_FOUND, and the analysis may be limited to
		 * urgent patches. An empty folder shows a no-systems message with the button disabled.
		 */
		protected void update() {
			if (checkForError()) {
				return;
			}

			if (downloadState == ComponentDownloadState.DOWNLOADING) {
				return;
			}

			// The row stays in PLATFORM_NOT_FOUND across refreshes, because resetItemDownloadState
			// resets only DOWNLOAD_FAILURE. setAllLabels is the base no-op for this class, so the
			// labels are left as they were.
			if (downloadState == ComponentDownloadState.PLATFORM_NOT_FOUND) {
				assert ancillaryMessaging != null;
				setAllLabels(ancillaryMessaging.toString(), AVAIL_ICON, false);
				return;
			}

			final UpgradePanelWorker.ItemUpgradeStatus itemToConsider =
				upgradePanelWorker.getAvailFolderUpgradeInfo();

			List<String> nsmSerialNumbers = itemToConsider.nsms;
			upgradeInfoLabel.setHyperlinkActivity(false);
			if (nsmSerialNumbers.size() == 0) {
				upgradeInfoLabel.setText(ApplicationMessages.getString("AvailableSystemsUpgradeWidget.noAvailableSystemsMsg"));
				upgradeInfoLabel.setHyperlinkActivity(false);
				upgradeInfoLabel.setIcon(COMPLETE);
				actionButton.setEnabled(false);
				return;
			}

			boolean checkForOnlyUrgentPatches = false;
			
			
			ComponentDownloadState state;
			try {
				// Restricted mode applies when some device is of the 1TB VSA type or has an
				// inactive license, and not every such device is override-upgradable. Example: one
				// device of each kind, both override-upgradable, leaves the full analysis.
				checkForOnlyUrgentPatches =
						(doesAvailSysHave1TBVSA(nsmSerialNumbers) || doesAvailSysHaveExpiredLicensedVSA(nsmSerialNumbers))
						&& !isAvailSysOverrideUpgradable(nsmSerialNumbers);
				state = analyzeFilesToDownload(itemToConsider, checkForOnlyUrgentPatches);
			} catch (DownloadUpdates.PlatformNotFoundException ex) {
				// Records the model in ancillaryMessaging and returns; later refreshes take the
				// PLATFORM_NOT_FOUND branch above.
				downloadState = ComponentDownloadState.PLATFORM_NOT_FOUND;
				ancillaryMessaging =
					ApplicationMessages.getFormattedString(
						"AvailableSystemsUpgradeWidget.platformNotFoundInManifestMsg", ex.getModel());
				return;
			}

			// Same merge as the console row: stopped stays stopped until complete, and missing
			// files show as being fetched while the download-all dialog runs.
			if (downloadState == ComponentDownloadState.DOWNLOADS_STOPPED) {
				if (state == ComponentDownloadState.DOWNLOADS_COMPLETE) {
					downloadState = state;
				} else {
					downloadState = (DownloadAllFilesDialog.areAllFilesBeingDownloaded()) ? 
							ComponentDownloadState.REQUIRED_FILES_BEING_DOWNLOADED :
							ComponentDownloadState.DOWNLOADS_STOPPED;
				}
			} else if (state != ComponentDownloadState.DOWNLOADS_COMPLETE){
				//If files are still needed and all files are already being downloaded
				//by another part of the app, report that instead.
				downloadState = (DownloadAllFilesDialog.areAllFilesBeingDownloaded()) ?
						ComponentDownloadState.REQUIRED_FILES_BEING_DOWNLOADED : state;
			} else {
				downloadState = state;
			}
			
			if (downloadState == ComponentDownloadState.REQUIRED_FILES_BEING_DOWNLOADED) {
				upgradeInfoWidget.removeAll();
				updateUpgradeInfoWidget(
						ApplicationMessages.getString("CmcUpgradeWidget.allRequiredFilesAreBeingDownloadedMsg"),
						AVAIL_ICON,
						nsmSerialNumbers,
						itemToConsider);
				actionButton.setText(START_DOWNLOAD);
				actionButton.setEnabled(false);
				return;
			}

			// As for the console row, local-media mode disables the button when files are missing.
			if (((downloadState == ComponentDownloadState.AUTO_DOWNLOADS_AVAILABLE)
				|| (downloadState == ComponentDownloadState.DOWNLOADS_AVAILABLE))
				&& (panelState == PanelState.LOCAL_MEDIA_IN_USE)) {
				upgradeInfoWidget.removeAll();
				updateUpgradeInfoWidget(
						ApplicationMessages.getString("CmcUpgradeWidget.requiredFilesNotInLocalMdiaDirMsg"),
						AVAIL_ICON,
						nsmSerialNumbers,
						itemToConsider);
				upgradeInfoLabel.setHyperlinkActivity(false);
				actionButton.setEnabled(false);
				return;
			}

			// Started immediately, as for the console row. The request contents are built from the
			// folder status, so both system files and client components are fetched.
			if (downloadState == ComponentDownloadState.AUTO_DOWNLOADS_AVAILABLE) {
				downloadState = ComponentDownloadState.DOWNLOADING;
				DownloadRunnable dr =
					new DownloadRunnable(new UpgradeRequestContents(itemToConsider), this);
				new Thread(dr).start();
				return;
			}

			if (downloadState == ComponentDownloadState.DOWNLOADS_STOPPED) {
				upgradeInfoWidget.removeAll();
				updateUpgradeInfoWidget(
						ApplicationMessages.getString("CmcUpgradeWidget.stopDownloadRequestedMsg"),
						AVAIL_ICON,
						nsmSerialNumbers,
						itemToConsider);
				actionButton.setText(TRY_DOWNLOAD_AGAIN);
				actionButton.setEnabled(true);
				return;
			}

			if (downloadState == ComponentDownloadState.DOWNLOADS_AVAILABLE) {
				upgradeInfoWidget.removeAll();
				updateUpgradeInfoWidget(
						ApplicationMessages.getString("PanelState.downloadsAvailableMsg"),
						AVAIL_ICON,
						nsmSerialNumbers,
						itemToConsider);
				actionButton.setText(START_DOWNLOAD);
				actionButton.setEnabled(true);
				return;
			}

			// As in the console row, the complete view falls through to the status view below,
			// which may replace its text.
			if (downloadState == ComponentDownloadState.DOWNLOADS_COMPLETE) {
				upgradeInfoWidget.removeAll();
				upgradeInfoLabel.setText(ApplicationMessages
					.getString("CmcUpgradeWidget.downloadsCompleteMsg"));
				upgradeInfoLabel.setIcon(INFO_ICON);
				upgradeInfoWidget.add(upgradeInfoLabel, BorderLayout.CENTER);
				actionButton.setEnabled(true);
			}

			actionButton.setText(installButString_);

			// A missing node or a node needing login overrides the rest. Missing nodes give a
			// plain message; otherwise an underlined link appears whose click logs into each
			// folder system.
			if ((itemToConsider.anyNodesMissing) || (itemToConsider.anyNodesNeedToBeLoggedIn)) {
				upgradeInfoWidget.removeAll();
				upgradeInfoLabel.setText(LOG_IN_TO_VIEW);
				upgradeInfoLabel.setIcon(UNKNOWN_ICON);
				upgradeInfoWidget.add(upgradeInfoLabel, BorderLayout.CENTER);
				upgradeInfoLabel.setIcon(UNKNOWN_ICON);
				if (itemToConsider.anyNodesMissing) {
					upgradeInfoLabel.setHyperlinkActivity(false);
					upgradeInfoLabel.setText(ApplicationMessages.getString("UpgradesPanel.MissingStorageSystems"));
				} else {
					upgradeInfoLabel.setHyperlinkActivity(true);
					upgradeInfoLabel.setText(UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
							LOG_IN_TO_VIEW));
				}
				actionButton.setEnabled(false);
			} else {
				// Systems are not offered for upgrade while the console itself is not up to date;
				// the row says so and disables the button.
				if (!upgradePanelWorker.getCMCUpgradeInfo().isStatusThis(
						UpgradePanelWorker.UpgradeStatus.UPGRADES_UP_TO_DATE))
				{
					upgradeInfoLabel.setText(upCMCString);
					upgradeInfoLabel.setIcon(AVAIL_ICON);
					upgradeInfoLabel.setHyperlinkActivity(false);
					actionButton.setEnabled(false);
					return;
				}

				if (itemToConsider.isStatusThis(UpgradePanelWorker.UpgradeStatus.UPGRADES_AVAILABLE)) {
					String advanced =
						ApplicationMessages.getString("CmcUpgradePreferenceUI.advanced");
					String infoString =
						ApplicationMessages.getFormattedString("UpgradesPanel.upgradesAvailable2",
							advanced);
					// Outside advanced mode the row names a target version. It uses the first
					// unique version, unless the folder is restricted but override-upgradable. In
					// that case it takes the first version that compares at or below the smallest
					// licensed version, falling back to index 0 when none does. Example: for
					// unique versions [A, B, C] where only B and C compare at or below the
					// licensed version, B is shown. With no unique versions the text names
					// patches.
					if (!isInAdvancedMode()) {
						ArrayList<String> uniqueVersions =
							UpgradeSelectionDialog.findUniqueVersions(itemToConsider.upgrades,
								itemToConsider.nsms.toArray(new String[itemToConsider.nsms.size()]),
								itemToConsider.currentVersions
									.toArray(new String[itemToConsider.currentVersions.size()]),
								itemToConsider.modelNameAndBitArchForUpgrades
									.toArray(new String[itemToConsider.modelNameAndBitArchForUpgrades
										.size()]));
						if (uniqueVersions.size() > 0) {
							int indexForUniqueVersions = 0;
							boolean needToCheckForLicensedUpgrade =
								(doesAvailSysHave1TBVSA(nsmSerialNumbers) || doesAvailSysHaveExpiredLicensedVSA(nsmSerialNumbers))
									&& isAvailSysOverrideUpgradable(nsmSerialNumbers);
							if (needToCheckForLicensedUpgrade) {
								Version legalVersionToUpgradedTo =
									new Version(Integer
										.toString(getAvailSysLicensedUpgradeVersion(nsmSerialNumbers)));

								for (int numUnique = 0; numUnique < uniqueVersions.size(); numUnique++) {
									Version proposedVersion = new Version(uniqueVersions.get(numUnique));
									if (legalVersionToUpgradedTo.compareTo(proposedVersion) >= 0) {
										indexForUniqueVersions = numUnique;
										break;
									}
								}
							}
							infoString =
								ApplicationMessages.getFormattedString("UpgradesPanel.upgradesAvailable2",
									uniqueVersions.get(indexForUniqueVersions));
						} else {
							String ptchStr =
								ApplicationMessages.getString("UpgradesPanel.upgradesAvailablePatches");
							infoString =
								ApplicationMessages.getFormattedString(
									"UpgradesPanel.upgradesAvailable2", ptchStr);
						}
					}
					updateUpgradeInfoWidget(infoString, AVAIL_ICON, nsmSerialNumbers, itemToConsider);
					actionButton.setEnabled(true);
				} else if (itemToConsider.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_URGENT)) {
					upgradeInfoLabel.setIcon(IconNames.getIconNames().urgentIcon);
					upgradeInfoLabel.setHyperlinkActivity(false);
					if (!upgradePanelWorker.getCMCUpgradeInfo().isStatusThis(
							UpgradePanelWorker.UpgradeStatus.UPGRADES_UP_TO_DATE))
					{
						String message = ApplicationMessages.getString("MasterMenuBar.urgentAvailable");
						upgradeInfoLabel.setText(addInfoString(message, upCMCString));
					} else {
						String message = ApplicationMessages.getString("MasterMenuBar.urgentAvailable");
						updateUpgradeInfoWidget(message + ".", IconNames.getIconNames().urgentIcon,
							nsmSerialNumbers, itemToConsider);
					}
					actionButton.setEnabled(true);
				} else if (itemToConsider
					.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_RECOMMENDED)) {
					upgradeInfoLabel.setIcon(AVAIL_ICON);
					if (!upgradePanelWorker.getCMCUpgradeInfo().isStatusThis(
							UpgradePanelWorker.UpgradeStatus.UPGRADES_UP_TO_DATE))
					{
						String message = ApplicationMessages.getString("MasterMenuBar.recommendedAvailable");
						upgradeInfoLabel.setText(addInfoString(message, upCMCString));
					} else {
						String message =
							ApplicationMessages.getString("MasterMenuBar.recommendedAvailable");
						updateUpgradeInfoWidget(message + ".", AVAIL_ICON, nsmSerialNumbers,
							itemToConsider);
					}
					actionButton.setEnabled(true);
				} else if (itemToConsider.isStatusThis(UpgradePanelWorker.UpgradeStatus.UPGRADES_UNKNOWN)) {
					upgradeInfoLabel.setIcon(UNKNOWN_ICON);
					upgradeInfoLabel.setText(checkForUpgrades_);
					actionButton.setEnabled(false);
				} else if (itemToConsider
					.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_OPTIONAL)) {
					upgradeInfoLabel.setIcon(INFO_ICON);
					if (!upgradePanelWorker.getCMCUpgradeInfo().isStatusThis(
							UpgradePanelWorker.UpgradeStatus.UPGRADES_UP_TO_DATE))
					{
						String message = ApplicationMessages.getString("MasterMenuBar.optionalAvailable");
						upgradeInfoLabel.setText(addInfoString(message, upCMCString));
					} else {
						String message = ApplicationMessages.getString("MasterMenuBar.optionalAvailable");
						updateUpgradeInfoWidget(message + ".", INFO_ICON, nsmSerialNumbers,
							itemToConsider);
					}
					actionButton.setEnabled(true);
				} else {
					// Up to date, with the note about running versions newer than the manifest
					// when that applies.
					if (itemToConsider.anyCurrentVersionNewerThanWhatsInTheXml) {
						String message = ApplicationMessages.getString("UpgradesPanel.upToDate");
						String toolTipMsg = ApplicationMessages.getString("UpgradesPanel.newerThanXml");
						updateUpgradeInfoWidget(addInfoString(message, toolTipMsg), COMPLETE,
							nsmSerialNumbers, itemToConsider);
					} else {
						updateUpgradeInfoWidget(upToDate_, COMPLETE, nsmSerialNumbers,
							itemToConsider);
					}

					actionButton.setEnabled(false);
				}
			}
		}

		/**
		 * Smallest non-zero licensed upgrade version over the devices found in the data model, or
		 * 0 when there is none. Example: values 10, 0 and 9 give 9; all zeros give 0.
		 */
		private int getAvailSysLicensedUpgradeVersion(List<String> snums) {
			int smallestValue = Integer.MAX_VALUE;

			for (String nsmSerialNumber : snums) {
				CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerialNumber);
				if (nsm != null) {
					int value = nsm.getLicensedUpgradeVersion(UpgradesPanel.this);
					if ((value != 0) && (smallestValue > value)) {
						smallestValue = value;
					}
				}
			}

			return (smallestValue == Integer.MAX_VALUE) ? 0 : smallestValue;
		}

		/**
		 * Returns false as soon as one found device is restricted (1TB VSA type or inactive
		 * license) and not override-upgradable. It returns true otherwise, including for an empty
		 * list or devices the data model does not return.
		 */
		private boolean isAvailSysOverrideUpgradable(List<String> snums) {
			boolean retVal = true;

			for (String nsmSerialNumber : snums) {
				CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerialNumber);
				if ((nsm != null)
					&& (nsm.is1TBVSAType(UpgradesPanel.this) || !nsm
						.isLicenseActive(UpgradesPanel.this))
					&& !nsm.isOverrideUpgradable(UpgradesPanel.this)) {
					retVal = false;
					break;
				}
			}

			return retVal;
		}

		/**
		 * True when any found device is of the 1TB VSA type; missing devices are skipped.
		 */
		private boolean doesAvailSysHave1TBVSA(List<String> snums) {
			boolean retVal = false;

			for (String nsmSerialNumber : snums) {
				CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerialNumber);
				if ((nsm != null) && nsm.is1TBVSAType(UpgradesPanel.this)) {
					retVal = true;
					break;
				}
			}

			return retVal;
		}

		/**
		 * True when any found device's license is not active; missing devices are skipped.
		 */
		private boolean doesAvailSysHaveExpiredLicensedVSA(List<String> snums) {
			boolean retVal = false;

			for (String nsmSerialNumber : snums) {
				CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerialNumber);
				if ((nsm != null) && !nsm.isLicenseActive(UpgradesPanel.this)) {
					retVal = true;
					break;
				}
			}

			return retVal;
		}

		/**
		 * Puts the message in the info area. For an unrestricted folder, or a restricted but
		 * override-upgradable one, the label is used as given. Otherwise the urgent-patches-only
		 * note is appended. With the row not complete, the given icon is kept. With files complete
		 * and urgent patches pending, the urgent icon is used. In the remaining case the message
		 * becomes up to date plus the note. Label and More link are then wrapped in a small panel.
		 */
		private void updateUpgradeInfoWidget(String message, Icon icon, List<String> snums,
				UpgradePanelWorker.ItemUpgradeStatus itemToConsider) {
			if ((!doesAvailSysHave1TBVSA(snums) && !doesAvailSysHaveExpiredLicensedVSA(snums))
				|| isAvailSysOverrideUpgradable(snums)) {
				upgradeInfoLabel.setIcon(icon);
				upgradeInfoLabel.setText(message);
				upgradeInfoWidget.add(upgradeInfoLabel, BorderLayout.CENTER);
			} else {
				String additionalInfo = null;

				if (downloadState != ComponentDownloadState.DOWNLOADS_COMPLETE) {
					upgradeInfoLabel.setIcon(icon);
					additionalInfo =
						ApplicationMessages.getString("UpgradesPanel.urgentPatchesOnly");
					upgradeInfoLabel.setText(message + " " + additionalInfo);
				} else if (itemToConsider
					.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_URGENT)) {
					upgradeInfoLabel.setIcon(IconNames.getIconNames().urgentIcon);
					additionalInfo =
						ApplicationMessages.getString("UpgradesPanel.urgentPatchesOnly");
					upgradeInfoLabel.setText(message + " " + additionalInfo);
				} else {
					upgradeInfoLabel.setIcon(COMPLETE);
					message =
						ApplicationMessages.getString("UpgradesPanel.upToDate") + ". "
							+ ApplicationMessages.getString("UpgradesPanel.urgentPatchesOnly");
					upgradeInfoLabel.setText(message);
				}

				// The label sits at the top left and the More link takes the remaining width
				// beside it.
				JPanel labelPanel = new JPanel();
				labelPanel.setLayout(new GridBagLayout());
				GridBagConstraints upgdLblCnstrnts = new GridBagConstraints();
				upgdLblCnstrnts.anchor = GridBagConstraints.NORTHWEST;
				labelPanel.add(upgradeInfoLabel, upgdLblCnstrnts);
				upgdLblCnstrnts = new GridBagConstraints();
				upgdLblCnstrnts.fill = GridBagConstraints.HORIZONTAL;
				upgdLblCnstrnts.anchor = GridBagConstraints.NORTHEAST;
				upgdLblCnstrnts.weightx = 1;
				upgdLblCnstrnts.insets = new Insets(0, 5, 0, 5);
				labelPanel.add(moreButton, upgdLblCnstrnts);

				upgradeInfoWidget.add(labelPanel, BorderLayout.CENTER);
			}
		}

		/**
		 * Same button mapping as the console row. The install path calls newAvailActionEvent,
		 * shows any failure in a dialog here and refreshes.
		 */
		private void doAction(ActionEvent e) throws Exception {
			final UpgradePanelWorker.ItemUpgradeStatus itemToConsider =
				upgradePanelWorker.getAvailFolderUpgradeInfo();
			boolean requiresDownload = false;

			switch (downloadState) {
			case DOWNLOADS_AVAILABLE:
			case DOWNLOADS_STOPPED:
				requiresDownload = true;
				break;
			case AUTO_DOWNLOADS_AVAILABLE:
				assert false;
				break;
			case DOWNLOADING:
				requiresDownload = true;
				break;
			case DOWNLOADS_COMPLETE:
			case UNAVAILABLE:
				break;
			case START:
				assert false;
			default:
				assert false;
			}

			if (requiresDownload) {
				if (downloadState == ComponentDownloadState.DOWNLOADING) {
					new Thread(new StopDownloadRunnable()).start();
				} else {
					DownloadRunnable dr =
						new DownloadRunnable(new UpgradeRequestContents(itemToConsider), this);
					new Thread(dr).start();
				}
				return;
			}

			try {
				newAvailActionEvent();
			} catch (FileNotFoundException e1) {
				String msg = ApplicationMessages.getString("UpgradesPanel.missingXMLFile");
				String formattedmsg =
					new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(msg, 90, false,
						GUI_ErrorDialog.HardBreakType.Newline);
				JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(), formattedmsg,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_OPTION);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(),
					new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(ex.getMessage(), 90,
						false, GUI_ErrorDialog.HardBreakType.Newline), Multi_Use_Strings_Res
						.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_OPTION);
			}

			UpDatePanel();
		}

		/**
		 * Install path for the folder. The console is asserted up to date, since update() disables
		 * the button otherwise. Support mode asks for confirmation first. Then every folder system
		 * must be found and logged in, or an exception with a localized message aborts. With
		 * upgrades listed, the selection dialog leads to an upgrade run; without, special-case
		 * patches are shown in GuidanceDialog.
		 */
		private void newAvailActionEvent() throws Exception {
			assert upgradePanelWorker.getCMCUpgradeInfo().isStatusThis(
					UpgradePanelWorker.UpgradeStatus.UPGRADES_UP_TO_DATE);

			boolean supportMode =
				PreferenceService.get().getPreferenceValueAsBoolean(
					CmcSystemPreference.SUPPORT_MODE_KEY);

			// Cancelling the support-mode warning ends the action before any login or dialog;
			// doAction still refreshes afterwards.
			if (supportMode) {
				GUI_Utilities guiUtilities = new GUI_Utilities();

				SupportModeWarningDialog dialog = new SupportModeWarningDialog(
					guiUtilities.getFrameForComponent(MasterComponent.getMasterComponent()));

				CenterFrame.CenterThisComponent(dialog);
				dialog.setVisible(true);
				if (dialog.isUserCancelled()) {
					return;
				}
			}

			final UpgradePanelWorker.ItemUpgradeStatus itemToConsider =
				upgradePanelWorker.getAvailFolderUpgradeInfo();

			for (String nsmSerialNumber : itemToConsider.nsms) {
				CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerialNumber);
				if (nsm == null) {
					String msg = ApplicationMessages.getString("UpgradesPanel.nodeNotResponding");
					throw new Exception(msg);
				}

				boolean retVal =
					dataBaseActions.getdataBaseActions().ensureLoggedIn(nsm.getSerialNumber(),
						MasterComponent.getMasterComponent(), false, true, false, true);

				if (!retVal) {
					SCC.commFile.writeStringWithNewLine(
						"Online Upgrade: UpgradePanel tried to ensure login and failed.", null);
					String msg =
						ApplicationMessages.getString("UpgradesPanel.nodeNotAbleToLoginAvailFolder1");
					throw new Exception(msg);
				}
			}

			if ((itemToConsider.upgrades != null) && (itemToConsider.upgrades.size() > 0)) {
				UpgradeSelectionDialog dialog =
					new UpgradeSelectionDialog(new GUI_Utilities()
						.getFrameForComponent(MasterComponent.getMasterComponent()),
						itemToConsider.upgrades, itemToConsider.nsms
							.toArray(new String[itemToConsider.nsms.size()]),
						itemToConsider.currentVersions.toArray(new String[itemToConsider.currentVersions
							.size()]),
						itemToConsider.currentPatches
							.toArray(new String[itemToConsider.currentPatches.size()]), true,
						null, UpgradesPanel.this, itemToConsider.modelNameAndBitArchForUpgrades
							.toArray(new String[itemToConsider.modelNameAndBitArchForUpgrades.size()]));

				// The selection dialog is made visible only in advanced mode or for optional
				// patches. Otherwise only displayDisallowedUpgradeWarningIfNecessary runs before
				// the dialog's packages are read.
				if (!dialog.isUserCancelled()) {
					if (isInAdvancedMode() || itemToConsider.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_OPTIONAL)) {
						dialog.pack();
						CenterFrame.CenterThisComponent(dialog);
						dialog.setVisible(true);
					} else {
						dialog.displayDisallowedUpgradeWarningIfNecessary();
					}
					ArrayList<NsmAndItsPackages> packages =
						dialog.getSelectedPackages(itemToConsider.hasNewUpgradeServer);

					// A null or empty selection starts nothing.
					if ((packages != null) && (packages.size() > 0)) {
						dumpInfo(dialog, packages);

						// The progress dialog is registered as a listener of the UpgradeProcess
						// and is given the process. RunUpgrade is queued with invokeLater rather
						// than run here, so setVisible below is reached first. The listener is
						// removed once setVisible returns.
						UpgradeProcess updater = new UpgradeProcess();
						UpgradeProgressDialog upgdProgressDlg =
							new UpgradeProgressDialog(
								new GUI_Utilities()
									.getFrameForComponent(MasterComponent.getMasterComponent()), packages,
								null);
						updater.addUpgradeListener(upgdProgressDlg);
						upgdProgressDlg.setUpgradeProcess(updater);
						Runnable doRun =
							new RunUpgrade(MasterComponent.getMasterComponent(), packages, updater,
								upgdProgressDlg);
						SwingUtilities.invokeLater(doRun);
						CenterFrame.CenterThisComponent(upgdProgressDlg);
						Point p = upgdProgressDlg.getLocation();
						// Keeps the centred x position and puts the top edge 100 pixels down.
						upgdProgressDlg.setLocation(p.x, 100);
						upgdProgressDlg.setVisible(true);
						updater.removeUpgradeListener(upgdProgressDlg);
					}
				}
			} else {
				// No upgrades listed: only patches that are not applyable yet pass the special
				// method call are collected. They are reduced to unique ones for GuidanceDialog,
				// which gets no non-NSM package list here.
				final SpecialMethodCallInvoker smci = new SpecialMethodCallInvoker();
				ArrayList<Patch> patches = new ArrayList<Patch>();
				String[] systemSerNum =
					itemToConsider.nsms.toArray(new String[itemToConsider.nsms.size()]);
				String[] systemVers =
					itemToConsider.currentVersions
						.toArray(new String[itemToConsider.currentVersions.size()]);
				String[] systemModels =
					itemToConsider.modelNameAndBitArchForUpgrades
						.toArray(new String[itemToConsider.modelNameAndBitArchForUpgrades.size()]);
				String[] systemPatchLists =
					itemToConsider.currentPatches
						.toArray(new String[itemToConsider.currentPatches.size()]);

				ArrayList<Patch> foundPatches =
					XMLReader.findPatchesForVersion(systemVers, systemModels);
				if ((foundPatches != null) && (foundPatches.size() > 0)) {
					for (int i = 0; i < foundPatches.size(); i++) {
						Patch patch = foundPatches.get(i);
						if ((!patch.isApplyable())
							&& smci.doesNonApplicableDoesPatchPassSpecialMethodCall(patch,
								systemSerNum, systemVers, systemModels, systemPatchLists,
								UpgradesPanel.this)) {
							patches.add(patch);
						}
					}
					if (patches.size() > 0) {
						patches = XMLReader.findUniquePatches(patches);
					}
				}

				GuidanceDialog dlg =
					new GuidanceDialog(new GUI_Utilities()
						.getFrameForComponent(MasterComponent.getMasterComponent()), null,
						GuidanceDialog.WhatToShow.ALL, false, null, patches);
				if (!dlg.isUserCancelled()) {
					CenterFrame.CenterThisComponent(dlg);
					dlg.setVisible(true);
				}
			}

			UpDatePanel();
		}
	}

	/**
	 * Row for one management group, with three extra lines for the vss, dsm and cliq client
	 * components under the main line. Status comes from getManagementGroupUpgradeInfo(mgId);
	 * group-level checks read the group's systemIdDataModel global record.
	 */
	protected class MgUpgradeWidget extends UpgradeComponentWidget {
		/**
		 * Display string used as the mgUpgradeWidgets key and to look the group up.
		 */
		private final String mgId;

		private JLabel vssCheck = new JLabel(ApplicationMessages.getString("UpgradesPanel.vssLabelText"));
		private HyperLink_JButton vssLabel = new HyperLink_JButton();

		private JLabel dsmCheck = new JLabel(ApplicationMessages.getString("UpgradesPanel.dsmLabelText"));
		private HyperLink_JButton dsmLabel = new HyperLink_JButton();

		private JLabel cliqCheck = new JLabel(ApplicationMessages.getString("UpgradesPanel.cliQlabelText"));
		private HyperLink_JButton cliqLabel = new HyperLink_JButton();

		/**
		 * Hides the inherited upgradeInfoLabel with a LoginLabel; inherited code such as
		 * checkForError uses the base JLabel.
		 */
		private LoginLabel upgradeInfoLabel;
		private HyperLink_JButton moreButton;

		private MgUpgradeWidget(String mgId) {
			super();
			this.mgId = mgId;
			init();
		}

		/**
		 * Builds the row and wires its links. Each component link opens that component's package
		 * information. The action button runs doAction with the same error dialogs and queued
		 * refresh as the other rows.
		 */
		private void init() {
			componentLabel = new JLabel(mgId);
			upgradeInfoLabel = new LoginLabel(mgId);
			upgradeInfoLabel.setText(LOG_IN_TO_VIEW);
			upgradeInfoLabel.setIcon(UNKNOWN_ICON);
			upgradeInfoWidget.add(upgradeInfoLabel, BorderLayout.CENTER);

			moreButton = new HyperLink_JButton();
			moreButton.setText(ApplicationMessages.getString("UpgradesPanel.more"));

			actionButton = new JButton(installButString_);
			actionButton.setEnabled(true);

			vssLabel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					displayVssInfo();
				}
			});

			cliqLabel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					displayCliqInfo();
				}
			});

			dsmLabel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					displayDsmInfo();
				}
			});

			actionButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						doAction(e);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						String basemsg = ApplicationMessages.getString("UpgradesPanel.missingXMLFile");
						String formattedmsg =
							new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(basemsg, 90, false,
									GUI_ErrorDialog.HardBreakType.Newline);
						JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(), formattedmsg,
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.OK_OPTION);
					} catch (Exception ex) {
						ex.printStackTrace();
						JOptionPane.showMessageDialog(
							MasterComponent.getMasterComponent(),
							new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(ex.getMessage(),
								90, false, GUI_ErrorDialog.HardBreakType.Newline),
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.OK_OPTION);
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							UpDatePanel();
						}
					});
				}
			});

			moreButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					new GUI_ErrorDialog().ShowErrorDlgHTMLBreak(
						UpgradesPanel.this,
						ApplicationMessages.getString("UpgradesPanel.upgradeBlocked"),
						JOptionPane.INFORMATION_MESSAGE,
						GUI_ErrorDialog.HardBreakType.Html);
				}
			});
			// New rows start UNAVAILABLE, which setPanelStateViaRefresh treats like a finished
			// row.
			this.downloadState = ComponentDownloadState.UNAVAILABLE;
		}

		/**
		 * Also removes the three extra lines, so the row can be added back cleanly on the next
		 * refresh.
		 */
		protected void removeFromContainer(JPanel container) {
			super.removeFromContainer(container);
			container.remove(vssCheck);
			container.remove(vssLabel);
			container.remove(dsmCheck);
			container.remove(dsmLabel);
			container.remove(cliqCheck);
			container.remove(cliqLabel);
		}

		/**
		 * Three extra lines, each an indented name at weight 0.35 and a link at 0.65 that ends the
		 * grid row.
		 */
		protected void addAdditionalWidgets(JPanel container) {
			GridBagConstraints gc = new GridBagConstraints();
			gc.insets = new Insets(5, 25, 0, 5);
			gc.weightx = 0.35;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.anchor = GridBagConstraints.WEST;
			container.add(vssCheck, gc);

			gc = new GridBagConstraints();
			gc.insets = new Insets(5, 5, 0, 5);
			gc.weightx = 0.65;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.anchor = GridBagConstraints.WEST;
			gc.gridwidth = GridBagConstraints.REMAINDER;
			container.add(vssLabel, gc);

			gc = new GridBagConstraints();
			gc.insets = new Insets(5, 25, 0, 5);
			gc.weightx = 0.35;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.anchor = GridBagConstraints.WEST;
			container.add(dsmCheck, gc);

			gc = new GridBagConstraints();
			gc.insets = new Insets(5, 5, 0, 5);
			gc.weightx = 0.65;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.anchor = GridBagConstraints.WEST;
			gc.gridwidth = GridBagConstraints.REMAINDER;
			container.add(dsmLabel, gc);

			gc = new GridBagConstraints();
			gc.insets = new Insets(5, 25, 2, 5);
			gc.weightx = 0.35;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.anchor = GridBagConstraints.WEST;
			container.add(cliqCheck, gc);

			gc = new GridBagConstraints();
			gc.insets = new Insets(5, 5, 2, 5); //bottom inset = 2 so everything lines up
			gc.weightx = 0.65;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.anchor = GridBagConstraints.WEST;
			gc.gridwidth = GridBagConstraints.REMAINDER;
			container.add(cliqLabel, gc);
		}

		/**
		 * Copies one text, icon and link state to the main label and all three component links, so
		 * progress and error messages show on every line of the row.
		 */
		protected void setAllLabels(String text, Icon icon, boolean linked) {
			upgradeInfoLabel.setHyperlinkActivity(linked);
			upgradeInfoLabel.setText(text);
			upgradeInfoLabel.setIcon(icon);
			vssLabel.setText(text);
			vssLabel.setHyperlinkActivity(linked);
			vssLabel.setIcon(icon);
			cliqLabel.setText(text);
			cliqLabel.setHyperlinkActivity(linked);
			cliqLabel.setIcon(icon);
			dsmLabel.setText(text);
			dsmLabel.setHyperlinkActivity(linked);
			dsmLabel.setIcon(icon);
		}

		/**
		 * Redraws the group row. If the group or a node needs login, the row becomes UNAVAILABLE
		 * and analysis is skipped. Otherwise the error, downloading and platform checks come
		 * first. Then comes the analysis: client components only when up to date, system files
		 * otherwise, urgent-only when restricted. The same merge as the other rows follows. After
		 * that come the download views, then the full status view with the three component lines,
		 * or the log-in view.
		 */
		protected void update() {
			UpgradePanelWorker.ItemUpgradeStatus itemToConsider =
				upgradePanelWorker.getManagementGroupUpgradeInfo(mgId);
			UpgradePanelWorker.ItemUpgradeStatus cmcUpgradeInfo =
				upgradePanelWorker.getCMCUpgradeInfo();
			// The tree icon shows whether the group is logged in.
			componentLabel.setIcon((!itemToConsider.mgNeedsToBeLoggedIn) ? IconNames.getIconNames()
				.mgTreeNode : IconNames.getIconNames().notLoggedInMgTreeNode);

			if (itemToConsider.mgNeedsToBeLoggedIn || itemToConsider.anyNodesNeedToBeLoggedIn) {
				downloadState = ComponentDownloadState.UNAVAILABLE;
			} else if (checkForError()) {
				setAllLabels(checkForUpgrades_, UNKNOWN_ICON, false);
				return;
			} else if (downloadState == ComponentDownloadState.DOWNLOADING) {
				return;
			} else if (downloadState == ComponentDownloadState.PLATFORM_NOT_FOUND) {
				// The stored platform message shows on all four lines on each refresh until the
				// state changes.
				assert ancillaryMessaging != null;
				setAllLabels(ancillaryMessaging.toString(), AVAIL_ICON, false);
				return;
			} else {
				try {
					ComponentDownloadState state;
					if (itemToConsider.isStatusThis(UpgradePanelWorker.UpgradeStatus.UPGRADES_UP_TO_DATE)) {
						state = analyzeClientComponentsToDownload(itemToConsider);
					} else {
						// Restricted as for the folder row, but with group-level flags: a 1TB VSA
						// or an expired license, and not override-upgradable.
						boolean checkForOnlyUrgentPatches =
								(doesMgHave1TBVSA() || doesMgHaveExpiredLicensedVSA())
								&& !isMgOverrideUpgradable();
						state = analyzeFilesToDownload(itemToConsider, checkForOnlyUrgentPatches);
					}

					// Same merge as the other rows: stopped stays stopped until complete, and
					// missing files show as being fetched while the download-all dialog runs.
					if (downloadState == ComponentDownloadState.DOWNLOADS_STOPPED) {
						if (state == ComponentDownloadState.DOWNLOADS_COMPLETE) {
							downloadState = state;
						} else {
							downloadState = (DownloadAllFilesDialog.areAllFilesBeingDownloaded()) ?
									ComponentDownloadState.REQUIRED_FILES_BEING_DOWNLOADED :
									ComponentDownloadState.DOWNLOADS_STOPPED;
						}
					} else if (state != ComponentDownloadState.DOWNLOADS_COMPLETE){
						//If files are still needed and all files are already being downloaded
						//by another part of the app, report that instead.
						downloadState = (DownloadAllFilesDialog.areAllFilesBeingDownloaded()) ?
								ComponentDownloadState.REQUIRED_FILES_BEING_DOWNLOADED : state;
					} else {
						downloadState = state;
					}
				} catch (DownloadUpdates.PlatformNotFoundException ex) {
					// Unlike the folder row, this row shows the message at once on all four lines.
					downloadState = ComponentDownloadState.PLATFORM_NOT_FOUND;
					ancillaryMessaging =
						ApplicationMessages.getFormattedString(
							"AvailableSystemsUpgradeWidget.platformNotFoundInManifestMsg",
							ex.getModel());
					setAllLabels(ancillaryMessaging.toString(), AVAIL_ICON, false);
					return;
				}

				// The component lines show the downloads-available text while the main line says
				// the download-all dialog is fetching everything.
				if (downloadState == ComponentDownloadState.REQUIRED_FILES_BEING_DOWNLOADED) {
					final String msgString =
						ApplicationMessages
							.getString("PanelState.downloadsAvailableMsg");
					setAllLabels(msgString, AVAIL_ICON, false);
					upgradeInfoWidget.removeAll();

					updateUpgradeInfoWidget(
							ApplicationMessages.getString("CmcUpgradeWidget.allRequiredFilesAreBeingDownloadedMsg"),
							AVAIL_ICON,
							itemToConsider);
					actionButton.setText(START_DOWNLOAD);
					actionButton.setEnabled(false);
					return;
				}
				// In local-media mode the component lines show "check for upgrades" and the main
				// line says files are missing from the directory.
				if (((downloadState == ComponentDownloadState.AUTO_DOWNLOADS_AVAILABLE)
					|| (downloadState == ComponentDownloadState.DOWNLOADS_AVAILABLE))
					&& (panelState == PanelState.LOCAL_MEDIA_IN_USE)) {
					setAllLabels(checkForUpgrades_, UNKNOWN_ICON, false);
					upgradeInfoWidget.removeAll();
					updateUpgradeInfoWidget(
							ApplicationMessages.getString("CmcUpgradeWidget.requiredFilesNotInLocalMdiaDirMsg"),
							AVAIL_ICON,
							itemToConsider);
					upgradeInfoLabel.setHyperlinkActivity(false);
					actionButton.setEnabled(false);
					return;
				}
			}

			// Starts the download immediately; the request contents are rebuilt from the worker by
			// mgId.
			if (downloadState == ComponentDownloadState.AUTO_DOWNLOADS_AVAILABLE) {
				downloadState = ComponentDownloadState.DOWNLOADING;
				DownloadRunnable dr =
					new DownloadRunnable(new UpgradeRequestContents(mgId), this);
				new Thread(dr).start();
				return;
			}

			// Stopped: the component lines show the downloads-available text and the main line
			// offers to try again.
			if (downloadState == ComponentDownloadState.DOWNLOADS_STOPPED) {
				final String msgString =
					ApplicationMessages.getString("PanelState.downloadsAvailableMsg");
				setAllLabels(msgString, AVAIL_ICON, false);
				upgradeInfoWidget.removeAll();

				updateUpgradeInfoWidget(
						ApplicationMessages.getString("CmcUpgradeWidget.stopDownloadRequestedMsg"),
						AVAIL_ICON,
						itemToConsider);
				actionButton.setText(TRY_DOWNLOAD_AGAIN);
				actionButton.setEnabled(true);
				return;
			}

			if (downloadState == ComponentDownloadState.DOWNLOADS_AVAILABLE) {
				final String msgString =
					ApplicationMessages.getString("PanelState.downloadsAvailableMsg");
				setAllLabels(msgString, AVAIL_ICON, false);
				upgradeInfoWidget.removeAll();

				updateUpgradeInfoWidget(
						ApplicationMessages.getString("PanelState.downloadsAvailableMsg"),
						AVAIL_ICON,
						itemToConsider);
				actionButton.setText(START_DOWNLOAD);
				actionButton.setEnabled(true);
				return;
			}

			// As in the other rows, the complete view falls through and the status view below may
			// replace it.
			if (downloadState == ComponentDownloadState.DOWNLOADS_COMPLETE) {
				upgradeInfoWidget.removeAll();
				upgradeInfoLabel.setText(ApplicationMessages
					.getString("CmcUpgradeWidget.downloadsCompleteMsg"));
				upgradeInfoLabel.setIcon(INFO_ICON);
				upgradeInfoWidget.add(upgradeInfoLabel, BorderLayout.CENTER);
				actionButton.setEnabled(true);
			}

			actionButton.setText(installButString_);

			// The full view is shown only for a group with at least one system that is logged in
			// and has no node missing or needing login; every other group gets the log-in view at
			// the end. An unknown status shows "check for upgrades" on every line.
			if ((itemToConsider.nsms.size() > 0) && !itemToConsider.mgNeedsToBeLoggedIn
				&& !itemToConsider.anyNodesMissing && !itemToConsider.anyNodesNeedToBeLoggedIn) {
				if (itemToConsider.isStatusThis(UpgradePanelWorker.UpgradeStatus.UPGRADES_UNKNOWN)) {
					if (checkForError()) {
						return;
					}

					setAllLabels(checkForUpgrades_, UNKNOWN_ICON, false);
					actionButton.setEnabled(false);
				} else {
					// Upgrades for the group are not offered while the console is not up to date.
					if (!upgradePanelWorker.getCMCUpgradeInfo().isStatusThis(
						UpgradePanelWorker.UpgradeStatus.UPGRADES_UP_TO_DATE)) {
						upgradeInfoLabel.setText(upCMCString);
						upgradeInfoLabel.setIcon(AVAIL_ICON);
						upgradeInfoLabel.setHyperlinkActivity(false);
						actionButton.setEnabled(false);
						return;
					}

					if (itemToConsider.isStatusThis(UpgradePanelWorker.UpgradeStatus.UPGRADES_AVAILABLE)) {
						upgradeInfoLabel.setHyperlinkActivity(false);
						String advanced =
							ApplicationMessages.getString("CmcUpgradePreferenceUI.advanced");
						String infoString =
							ApplicationMessages.getFormattedString(
								"UpgradesPanel.upgradesAvailable2", advanced);

						// Version selection works as in the folder row, but uses the group's
						// licensed upgrade version.
						if (!isInAdvancedMode()) {
							ArrayList<String> uniqueVersions =
								UpgradeSelectionDialog
									.findUniqueVersions(itemToConsider.upgrades,
										itemToConsider.nsms.toArray(new String[itemToConsider.nsms.size()]),
										itemToConsider.currentVersions
											.toArray(new String[itemToConsider.currentVersions.size()]),
										itemToConsider.modelNameAndBitArchForUpgrades
											.toArray(new String[itemToConsider.modelNameAndBitArchForUpgrades
												.size()]));
							if (uniqueVersions.size() > 0) {
								int indexForUniqueVersions = 0;
								boolean needToCheckForLicensedUpgrade =
									(doesMgHave1TBVSA() || doesMgHaveExpiredLicensedVSA())
										&& isMgOverrideUpgradable();
								if (needToCheckForLicensedUpgrade) {
									Version legalVersionToUpgradedTo =
										new Version(Integer.toString(getMgLicensedUpgradeVersion()));

									for (int numUnique = 0; numUnique < uniqueVersions.size(); numUnique++) {
										Version proposedVersion =
											new Version(uniqueVersions.get(numUnique));
										if (legalVersionToUpgradedTo.compareTo(proposedVersion) >= 0) {
											indexForUniqueVersions = numUnique;
											break;
										}
									}
								}

								infoString =
									ApplicationMessages.getFormattedString(
										"UpgradesPanel.upgradesAvailable2",
										uniqueVersions.get(indexForUniqueVersions));
							} else {
								String ptchStr =
									ApplicationMessages.getString("UpgradesPanel.upgradesAvailablePatches");
								infoString =
									ApplicationMessages.getFormattedString(
										"UpgradesPanel.upgradesAvailable2", ptchStr);
							}
						}
						if (!cmcUpgradeInfo.isStatusThis(UpgradePanelWorker.UpgradeStatus.UPGRADES_UP_TO_DATE)) {
							upgradeInfoLabel.setText(addInfoString(infoString, upCMCString));
							upgradeInfoLabel.setIcon(AVAIL_ICON);
						} else {
							updateUpgradeInfoWidget(infoString, AVAIL_ICON, itemToConsider);
						}
					} else if (itemToConsider
						.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_URGENT)) {
						upgradeInfoLabel.setHyperlinkActivity(false);
						if (!upgradePanelWorker.getCMCUpgradeInfo()
							.isStatusThis(
								UpgradePanelWorker.UpgradeStatus.UPGRADES_UP_TO_DATE)) {
							String infoString = ApplicationMessages.getString("MasterMenuBar.urgentAvailable");
							upgradeInfoLabel.setText(addInfoString(infoString, upCMCString));
							upgradeInfoLabel.setIcon(IconNames.getIconNames().urgentIcon);
						} else {
							updateUpgradeInfoWidget(
									ApplicationMessages.getString("MasterMenuBar.urgentAvailable") + ".",
							IconNames.getIconNames().urgentIcon, itemToConsider);
						}
						actionButton.setEnabled(true);
					} else if (itemToConsider
						.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_RECOMMENDED)) {
						upgradeInfoLabel.setHyperlinkActivity(false);
						if (!upgradePanelWorker.getCMCUpgradeInfo()
							.isStatusThis(
								UpgradePanelWorker.UpgradeStatus.UPGRADES_UP_TO_DATE)) {
							String infoString =
								ApplicationMessages.getString("MasterMenuBar.recommendedAvailable");
							upgradeInfoLabel.setText(addInfoString(infoString, upCMCString));
							upgradeInfoLabel.setIcon(AVAIL_ICON);
						} else {
							updateUpgradeInfoWidget(
									ApplicationMessages.getString("MasterMenuBar.recommendedAvailable")
									+ ".", AVAIL_ICON, itemToConsider);
						}
						actionButton.setEnabled(true);
					} else if (itemToConsider
						.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_OPTIONAL)) {
						upgradeInfoLabel.setHyperlinkActivity(false);
						if (!upgradePanelWorker.getCMCUpgradeInfo()
							.isStatusThis(
								UpgradePanelWorker.UpgradeStatus.UPGRADES_UP_TO_DATE)) {
							String infoString = ApplicationMessages
									.getString("MasterMenuBar.optionalAvailable");
							upgradeInfoLabel.setText(addInfoString(infoString, upCMCString));
							upgradeInfoLabel.setIcon(INFO_ICON);
						} else {
							updateUpgradeInfoWidget(
									ApplicationMessages.getString("MasterMenuBar.optionalAvailable") + ".",
									INFO_ICON, itemToConsider);
						}
						actionButton.setEnabled(true);
					} else {
						upgradeInfoLabel.setHyperlinkActivity(false);
						if (itemToConsider.anyCurrentVersionNewerThanWhatsInTheXml) {
							String message = ApplicationMessages.getString("UpgradesPanel.upToDate");
							String toolTipMsg =
								ApplicationMessages.getString("UpgradesPanel.newerThanXml");
							upgradeInfoLabel.setText(addInfoString(message, toolTipMsg));
						} else {
							// An up-to-date group whose global record answers true to
							// checkForUnupdated32bitFOM gets that note beside the up-to-date text.
							systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(this.mgId);

							if ((sidm != null)
									&& (sidm.getGlobal() != null)
									&& sidm.getGlobal().checkForUnupdated32bitFOM()) {
								String fomMsg = ApplicationMessages.getString("UpgradesPanel.fom32bitUpgradeIssue");
								String upgrdMsg = ApplicationMessages.getString("UpgradesPanel.upToDate");
								updateUpgradeInfoWidget(addInfoString(upgrdMsg, fomMsg), COMPLETE, itemToConsider);
								
							} else {
								updateUpgradeInfoWidget(upToDate_ , COMPLETE, itemToConsider);
							}
						}
					}

					// Each component line takes the first non-NSM package whose description
					// contains its keyword as a case-sensitive substring: "VSS" or "Snapshot
					// Manager", "CLI", "DSM". A match becomes an info link with the package's
					// panel text. With no match, or when the component is not flagged available,
					// the line says up to date.
					List<NonNSMPkg> otherPkgs = itemToConsider.nonNSMPkgs;

					if (itemToConsider.vssAvailable) {
						NonNSMPkg pkg = null;

						if ((otherPkgs != null) && (otherPkgs.size() > 0)) {
							for (int i = 0; i < otherPkgs.size(); i++) {
								NonNSMPkg tomatchPkg = otherPkgs.get(i);
								if (tomatchPkg.getDescription().contains("VSS")
									|| tomatchPkg.getDescription().contains("Snapshot Manager")) {
									pkg = tomatchPkg;
									break;
								}
							}
						}

						if (pkg != null) {
							vssLabel.setText(pkg.getPanelDisplay());
							vssLabel.setHyperlinkActivity(true);
							vssLabel.setIcon(INFO_ICON);
						} else {
							vssLabel.setText(upToDate_);
							vssLabel.setHyperlinkActivity(false);
							vssLabel.setIcon(COMPLETE);
						}
					} else {
						vssLabel.setText(upToDate_);
						vssLabel.setHyperlinkActivity(false);
						vssLabel.setIcon(COMPLETE);
					}

					if (itemToConsider.cliqAvailable) {
						NonNSMPkg pkg = null;

						if ((otherPkgs != null) && (otherPkgs.size() > 0)) {
							for (int i = 0; i < otherPkgs.size(); i++) {
								NonNSMPkg tomatchPkg = otherPkgs.get(i);
								if (tomatchPkg.getDescription().contains("CLI")) {
									pkg = tomatchPkg;
									break;
								}
							}
						}

						if (pkg != null) {
							cliqLabel.setText(pkg.getPanelDisplay());
							cliqLabel.setHyperlinkActivity(true);
							cliqLabel.setIcon(INFO_ICON);
						} else {
							cliqLabel.setText(upToDate_);
							cliqLabel.setHyperlinkActivity(false);
							cliqLabel.setIcon(COMPLETE);
						}
					} else {
						cliqLabel.setText(upToDate_);
						cliqLabel.setHyperlinkActivity(false);
						cliqLabel.setIcon(COMPLETE);
					}

					if (itemToConsider.dsmAvailable) {
						NonNSMPkg pkg = null;

						if ((otherPkgs != null) && (otherPkgs.size() > 0)) {
							for (int i = 0; i < otherPkgs.size(); i++) {
								NonNSMPkg tomatchPkg = otherPkgs.get(i);
								if (tomatchPkg.getDescription().contains("DSM")) {
									pkg = tomatchPkg;
									break;
								}
							}
						}

						if (pkg != null) {
							dsmLabel.setText(pkg.getPanelDisplay());
							dsmLabel.setHyperlinkActivity(true);
							dsmLabel.setIcon(INFO_ICON);
						} else {
							dsmLabel.setText(upToDate_);
							dsmLabel.setHyperlinkActivity(false);
							dsmLabel.setIcon(COMPLETE);
						}
					} else {
						dsmLabel.setText(upToDate_);
						dsmLabel.setHyperlinkActivity(false);
						dsmLabel.setIcon(COMPLETE);
					}

					// The button is enabled when any upgrade or patch status, or any component, is
					// available. The condition above already guarantees the group is logged in at
					// this point.
					if (itemToConsider.isStatusThis(UpgradePanelWorker.UpgradeStatus.UPGRADES_AVAILABLE)
						|| itemToConsider.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_URGENT)
						|| itemToConsider
							.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_RECOMMENDED)
						|| itemToConsider
							.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_OPTIONAL)
						|| itemToConsider.vssAvailable || itemToConsider.cliqAvailable
						|| itemToConsider.dsmAvailable) {
						actionButton.setEnabled((!itemToConsider.mgNeedsToBeLoggedIn));
					} else {
						actionButton.setEnabled(false);
					}
				}
			} else {
				// Log-in view: every line shows the log-in text, then the main label shows either
				// the missing-systems message or an underlined link. LoginLabel acts on a click
				// only while its text contains LOG_IN_TO_VIEW, which the underlined HTML still
				// does.
				setAllLabels(LOG_IN_TO_VIEW, UNKNOWN_ICON, false);
				upgradeInfoWidget.removeAll();
				upgradeInfoLabel.setText(LOG_IN_TO_VIEW);
				upgradeInfoLabel.setIcon(UNKNOWN_ICON);
				upgradeInfoWidget.add(upgradeInfoLabel, BorderLayout.CENTER);
				if (itemToConsider.anyNodesMissing) {
					upgradeInfoLabel.setText(ApplicationMessages.getString("UpgradesPanel.MissingStorageSystems"));
				} else {
					String s = LOG_IN_TO_VIEW;
					upgradeInfoLabel.setText(
							UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
							s));
					upgradeInfoLabel.setHyperlinkActivity(true);
				}
				actionButton.setEnabled(false);
			}
		}

		/**
		 * Returns 0 when the group has no model or no global record.
		 */
		private int getMgLicensedUpgradeVersion() {
			systemIdDataModel sidm =
				HydraDataModel.getOurDataModel().getSystemIdModel(this.mgId);

			if ((sidm != null) && (sidm.getGlobal() != null)) {
				return sidm.getGlobal().getLicensedUpgradeVersion();
			}

			return 0;
		}

		/**
		 * Returns true when the group has no data, so missing data never restricts the analysis.
		 */
		private boolean isMgOverrideUpgradable() {
			systemIdDataModel sidm =
				HydraDataModel.getOurDataModel().getSystemIdModel(this.mgId);

			if ((sidm != null) && (sidm.getGlobal() != null)) {
				return sidm.getGlobal().isOverrideUpgradable();
			}

			return true;
		}

		/**
		 * Returns false when the group has no data.
		 */
		private boolean doesMgHave1TBVSA() {
			systemIdDataModel sidm =
				HydraDataModel.getOurDataModel().getSystemIdModel(this.mgId);

			if ((sidm != null) && (sidm.getGlobal() != null)) {
				return sidm.getGlobal().has1TBVSA();
			}

			return false;
		}

		private boolean doesMgHaveExpiredLicensedVSA() {
			systemIdDataModel sidm =
				HydraDataModel.getOurDataModel().getSystemIdModel(this.mgId);

			if ((sidm != null) && (sidm.getGlobal() != null)) {
				return sidm.getGlobal().hasExpiredLicensedVSA();
			}

			return false;
		}

		/**
		 * Same as the folder row's updateUpgradeInfoWidget, but with the group-level flags.
		 */
		private void updateUpgradeInfoWidget(String message, Icon icon,
				UpgradePanelWorker.ItemUpgradeStatus itemToConsider) {
			if ((!doesMgHave1TBVSA() && !doesMgHaveExpiredLicensedVSA())
					|| isMgOverrideUpgradable()) {
				upgradeInfoLabel.setIcon(icon);
				upgradeInfoLabel.setText(message);
				upgradeInfoWidget.add(upgradeInfoLabel, BorderLayout.CENTER);
			} else {
				String additionalInfo = null;

				if (downloadState != ComponentDownloadState.DOWNLOADS_COMPLETE) {
					upgradeInfoLabel.setIcon(icon);
					additionalInfo = ApplicationMessages.getString("UpgradesPanel.urgentPatchesOnly");
					upgradeInfoLabel.setText(message + " " + additionalInfo);
				} else if (itemToConsider.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_URGENT)) {
					upgradeInfoLabel.setIcon(IconNames.getIconNames().urgentIcon);
					additionalInfo = ApplicationMessages.getString("UpgradesPanel.urgentPatchesOnly");
					upgradeInfoLabel.setText(message + " " + additionalInfo);
				} else {
					upgradeInfoLabel.setIcon(COMPLETE);

					message = ApplicationMessages.getString("UpgradesPanel.upToDate") + ". "
							+ ApplicationMessages.getString("UpgradesPanel.urgentPatchesOnly");
					upgradeInfoLabel.setText(message);
				}

				JPanel labelPanel = new JPanel();
				labelPanel.setLayout(new GridBagLayout());

				GridBagConstraints upgdLblCnstrnts = new GridBagConstraints();
				upgdLblCnstrnts.anchor = GridBagConstraints.NORTHWEST;
				labelPanel.add(upgradeInfoLabel, upgdLblCnstrnts);

				upgdLblCnstrnts = new GridBagConstraints();
				upgdLblCnstrnts.fill = GridBagConstraints.HORIZONTAL;
				upgdLblCnstrnts.anchor = GridBagConstraints.NORTHEAST;
				upgdLblCnstrnts.weightx = 1;
				upgdLblCnstrnts.insets = new Insets(0, 5, 0, 5);
				labelPanel.add(moreButton, upgdLblCnstrnts);

				upgradeInfoWidget.add(labelPanel, BorderLayout.CENTER);
			}
		}

		/**
		 * Start, stop or install, as in the other rows. Install first logs into the group; a
		 * failed login or a failed havePermissionFor(3) shows a message instead. Then support mode
		 * is confirmed and each system must be found and logged in. Either an upgrade run or
		 * GuidanceDialog follows, with a refresh at the end.
		 */
		private void doAction(ActionEvent e) throws Exception {
			boolean requiresDownload = false;
			switch (downloadState) {
			case DOWNLOADS_AVAILABLE:
			case DOWNLOADS_STOPPED:
				requiresDownload = true;
				break;
			case AUTO_DOWNLOADS_AVAILABLE:
				assert false;
				break;
			case DOWNLOADING:
				requiresDownload = true;
				break;
			case DOWNLOADS_COMPLETE:
			case UNAVAILABLE:
				break;
			case START:
				assert false;
			default:
				assert false;
			}

			if (requiresDownload) {
				if (downloadState == ComponentDownloadState.DOWNLOADING) {
					new Thread(new StopDownloadRunnable()).start();
				} else {
					DownloadRunnable dr =
						new DownloadRunnable(new UpgradeRequestContents(mgId), this);
					new Thread(dr).start();
				}
				return;
			}
			boolean retVal =
				dataBaseActions.getdataBaseActions().loginToSystem(this.mgId,
					MasterComponent.getMasterComponent());

			systemIdDataModel sidm =
				HydraDataModel.getOurDataModel().getSystemIdModel(this.mgId);

			// The group's data model is read after the login attempt.
			if (retVal && sidm.havePermissionFor(3)) {
				boolean supportMode =
					PreferenceService.get().getPreferenceValueAsBoolean(
						CmcSystemPreference.SUPPORT_MODE_KEY);

				if (supportMode) {
					GUI_Utilities guiUtilities = new GUI_Utilities();

					SupportModeWarningDialog dialog = new SupportModeWarningDialog(
						guiUtilities.getFrameForComponent(MasterComponent.getMasterComponent()));

					CenterFrame.CenterThisComponent(dialog);
					dialog.setVisible(true);
					if (dialog.isUserCancelled()) {
						return;
					}
				}

				final UpgradePanelWorker.ItemUpgradeStatus itemToConsider =
					upgradePanelWorker.getManagementGroupUpgradeInfo(this.mgId);

				List<String> nsms = (List<String>) itemToConsider.nsms;
				for (String nsmSerialNumber : nsms) {
					CNUSDevice disp =
						HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerialNumber);
					if (disp == null) {
						String msg =
							ApplicationMessages.getString("UpgradesPanel.nodeNotResponding");
						throw new Exception(msg);
					}

					retVal =
						dataBaseActions.getdataBaseActions().ensureLoggedIn(disp.getSerialNumber(),
							MasterComponent.getMasterComponent(), false, true, false, true);

					if (!retVal) {
						SCC.commFile
							.writeStringWithNewLine(
								"Online Upgrade: UpgradePanel tried to ensure login and failed.",
								null);
						String msg =
							ApplicationMessages.getString("UpgradesPanel.nodeNotAbleToLogin");
						throw new Exception(msg);
					}
				}

				if ((itemToConsider.upgrades != null) && (itemToConsider.upgrades.size() > 0)) {
					UpgradeSelectionDialog dialog =
						new UpgradeSelectionDialog(new GUI_Utilities()
							.getFrameForComponent(MasterComponent.getMasterComponent()),
							itemToConsider.upgrades,
							nsms.toArray(new String[nsms.size()]),
							itemToConsider.currentVersions
								.toArray(new String[itemToConsider.currentVersions.size()]),
							itemToConsider.currentPatches
								.toArray(new String[itemToConsider.currentPatches.size()]), true,
							this.mgId, UpgradesPanel.this,
							itemToConsider.modelNameAndBitArchForUpgrades
								.toArray(new String[itemToConsider.modelNameAndBitArchForUpgrades.size()]));

					if (!dialog.isUserCancelled()) {
						if (isInAdvancedMode() || itemToConsider.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_OPTIONAL)) {
							dialog.pack();
							CenterFrame.CenterThisComponent(dialog);
							dialog.setVisible(true);
						} else {
							dialog.displayDisallowedUpgradeWarningIfNecessary();
						}
						ArrayList<NsmAndItsPackages> packages =
							dialog.getSelectedPackages(itemToConsider.hasNewUpgradeServer);

						if ((packages != null) && (packages.size() > 0)) {
							try {
								// The group is marked as upgrading while the progress dialog's
								// setVisible lasts. The finally block clears the flag even if
								// building or showing the dialog throws.
								sidm.setUpgradeInProgress(true);
								dumpInfo(dialog, packages);

								UpgradeProcess updater = new UpgradeProcess();
								UpgradeProgressDialog upgdProgressDlg =
									new UpgradeProgressDialog(
										new GUI_Utilities().getFrameForComponent(MasterComponent
											.getMasterComponent()), packages, this.mgId);
								updater.addUpgradeListener(upgdProgressDlg);
								upgdProgressDlg.setUpgradeProcess(updater);
								Runnable doRun =
									new RunUpgrade(MasterComponent.getMasterComponent(), packages, updater,
										upgdProgressDlg);
								SwingUtilities.invokeLater(doRun);
								CenterFrame.CenterThisComponent(upgdProgressDlg);
								Point p = upgdProgressDlg.getLocation();
								upgdProgressDlg.setLocation(p.x, 100);
								upgdProgressDlg.setVisible(true);
								updater.removeUpgradeListener(upgdProgressDlg);
							} finally {
								sidm.setUpgradeInProgress(false);
							}
						}
					}
				} else {
					assert sidm != null;
					// No upgrades listed: the non-NSM packages for the group's database version
					// and the filtered patches go to GuidanceDialog, which here is shown without
					// checking isUserCancelled.
					ArrayList<NonNSMPkg> pkgs =
						XMLReader.findNonNSMPackages(Global.convertDataBaseVersionToString(sidm
							.getGlobal().getDataBaseVersionNumber()));
					SpecialMethodCallInvoker smci = new SpecialMethodCallInvoker();
					ArrayList<Patch> patches = new ArrayList<Patch>();
					String[] systemSerNum = nsms.toArray(new String[nsms.size()]);
					String[] systemVers =
						itemToConsider.currentVersions
							.toArray(new String[itemToConsider.currentVersions.size()]);
					String[] systemModels =
						itemToConsider.modelNameAndBitArchForUpgrades
							.toArray(new String[itemToConsider.modelNameAndBitArchForUpgrades.size()]);
					String[] systemPatchLists =
						itemToConsider.currentPatches
							.toArray(new String[itemToConsider.currentPatches.size()]);

					ArrayList<Patch> foundPatches =
						XMLReader.findPatchesForVersion(systemVers, systemModels);
					if ((foundPatches != null) && (foundPatches.size() > 0)) {
						for (int i = 0; i < foundPatches.size(); i++) {
							Patch patch = foundPatches.get(i);
							if ((!patch.isApplyable())
								&& smci.doesNonApplicableDoesPatchPassSpecialMethodCall(patch,
									systemSerNum, systemVers, systemModels, systemPatchLists,
									UpgradesPanel.this)) {
								patches.add(patch);
							}
						}
						if (patches.size() > 0) {
							patches = XMLReader.findUniquePatches(patches);
						}
					}

					GuidanceDialog dlg =
						new GuidanceDialog(new GUI_Utilities()
							.getFrameForComponent(MasterComponent.getMasterComponent()), pkgs,
							GuidanceDialog.WhatToShow.ALL, false, this.mgId, patches);
					CenterFrame.CenterThisComponent(dlg);
					dlg.setVisible(true);
				}
			} else {
				String msg = ApplicationMessages.getString("UpgradesPanel.loginPermission");
				JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(),
					new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(msg, 90, false,
						GUI_ErrorDialog.HardBreakType.Newline), Multi_Use_Strings_Res
						.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_OPTION);
			}

			UpDatePanel();
		}

		/**
		 * The vss line matches either of two keywords.
		 */
		private void displayVssInfo() {
			displayClientComponentInfo("VSS", "Snapshot Manager");
		}

		private void displayCliqInfo() {
			displayClientComponentInfo("CLI");
		}

		private void displayDsmInfo() {
			displayClientComponentInfo("DSM");
		}

		/**
		 * Shows the information text of the first package whose description contains any keyword,
		 * searching packages for the group's database version. With no packages, or any exception
		 * on the way such as a missing group record, an error message is shown. If packages exist
		 * but none matches, msg stays null and is passed to showMessageDialog as it is.
		 */
		private void displayClientComponentInfo(String... matchString) {
			String msg = null;
			String title = "";
			int messageType = JOptionPane.INFORMATION_MESSAGE;

			try {
				systemIdDataModel sidm =
					HydraDataModel.getOurDataModel().getSystemIdModel(this.mgId);
				String clientVersion =
					Global.convertDataBaseVersionToString(sidm.getGlobal()
						.getDataBaseVersionNumber());
				ArrayList<NonNSMPkg> pkgs = XMLReader.findNonNSMPackages(clientVersion);

				if ((pkgs != null) && (pkgs.size() > 0)) {
					for (int i = 0; i < pkgs.size(); i++) {
						NonNSMPkg tomatch = pkgs.get(i);

						if (doesPkgDescriptionContain(tomatch.getDescription(), matchString)) {
							msg = tomatch.getDialogMessage(tomatch.getDescription());
							break;
						}
					}
				} else {
					messageType = JOptionPane.ERROR_MESSAGE;
					msg = ApplicationMessages.getString("UpgradesPanel.nonNSMErrorFindingPackage");
				}
			} catch (Exception e) {
				messageType = JOptionPane.ERROR_MESSAGE;
				msg = ApplicationMessages.getString("UpgradesPanel.nonNSMErrorFindingPackage");
			}

			JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(), msg,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, messageType);
		}

		/**
		 * False for a null description; otherwise true as soon as one keyword is a substring.
		 * Example: "Snapshot Manager 2" with ("VSS", "Snapshot Manager") fails on the first
		 * keyword and matches on the second.
		 */
		private boolean doesPkgDescriptionContain(String description, String... matcher) {
			boolean foundMatchingDescription = false;

			if (description == null) {
				return foundMatchingDescription;
			}

			for (String match : matcher) {
				foundMatchingDescription = description.contains(match);
				if (foundMatchingDescription) {
					break;
				}
			}

			return foundMatchingDescription;
		}
	}

	/**
	 * Folder log-in link. Each click calls ensureLoggedIn for every serial number in the folder,
	 * re-reading the worker's list on each pass. A failed login is logged and the loop continues;
	 * then the panel refreshes. Any exception is logged and printed.
	 */
	private class AvailableSystemsLoginLabel extends HyperLink_JButton {
		private AvailableSystemsLoginLabel() {
			this.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						dataBaseActions db;
						boolean retVal;

						for (int i = 0; i < upgradePanelWorker.getAvailFolderUpgradeInfo().nsms.size(); i++) {
							db = dataBaseActions.getdataBaseActions();
							retVal = db.ensureLoggedIn(
									upgradePanelWorker.getAvailFolderUpgradeInfo().nsms.get(i),
									MasterComponent.getMasterComponent(), false, false, false, true);

							if (!retVal) {
								SCC.commFile.writeStringWithNewLine("Online Upgrade: UpgradePanel tried to ensure login and failed.", null);
							}
						}

						UpDatePanel();
					} catch (Exception ex) {
						CmcCommFile.get().writeThrowable(ex);
						ex.printStackTrace();
					}
				}
			});
		}

		/**
		 * Adds 11 pixels of width whenever an icon is set, e.g. 120 by 16 becomes 131 by 16.
		 */
		@Override
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			if (getIcon() != null) {
				d = new Dimension(d.width + 11, d.height);
			}
			return d;
		}
	}

	/**
	 * Group log-in link; a click logs into the group and refreshes only while the text contains
	 * LOG_IN_TO_VIEW.
	 */
	private class LoginLabel extends HyperLink_JButton {
		private final String mgId;

		private LoginLabel(String mangGroupId) {
			mgId = mangGroupId;
			this.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (getText().contains(LOG_IN_TO_VIEW)) {
						dataBaseActions.getdataBaseActions().loginToSystem(mgId,
							MasterComponent.getMasterComponent());
						UpDatePanel();
					}
				}
			});
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			if (getIcon() != null) {
				d = new Dimension(d.width + 11, d.height);
			}
			return d;
		}
	}

	/**
	 * States of the top status area. Each constant supplies its message and overrides whatever
	 * else differs. The defaults are the info icon, the default background border, no details
	 * button and a disabled local-media button. upgradesPanel is set by the panel constructor and
	 * read by the states whose texts depend on the panel.
	 */
	private enum PanelState {

		INIT {
			@Override
			protected String getMessage() {
				return ApplicationMessages.getString("PanelState.initMsg");
			}
		},
		/**
		 * NONE picks one of three messages from log-in coverage. No fully logged-in group and an
		 * empty hardware list give not-logged-in. Non-empty nsms and hardware lists of different
		 * sizes give not-logged-into-all. Anything else gives all up to date. Example: hardware 3
		 * and nsms 2 give not-logged-into-all; 2 and 2 give all up to date.
		 */
		NONE {
			@Override
			protected String getMessage() {
				boolean atLeastOneCnusIsLoggedInto = false, atLeastOneNsmIsLoggedInto = false, atLeastOneNsmIsNotLoggedInto = false;

				atLeastOneCnusIsLoggedInto = isLoggedIntoMg();

				UpgradePanelWorker.ItemUpgradeStatus availFolderInfo =
					upgradesPanel.upgradePanelWorker.getAvailFolderUpgradeInfo();
				atLeastOneNsmIsLoggedInto = (availFolderInfo.nsms.size() > 0);
				atLeastOneNsmIsNotLoggedInto =
					availFolderInfo.hardware.size() > 0;
				boolean mountedHardwareMatchesLoggedHardWare =
					availFolderInfo.hardware.size() == availFolderInfo.nsms.size();

				if (!atLeastOneCnusIsLoggedInto && !atLeastOneNsmIsNotLoggedInto) {
					return ApplicationMessages.getString("PanelState.notLoggedIntoSystemsMsg");
				} else if (atLeastOneNsmIsLoggedInto && atLeastOneNsmIsNotLoggedInto
					&& !mountedHardwareMatchesLoggedHardWare) {
					return ApplicationMessages
						.getString("PanelState.notLoggedIntoAllAvailableSystemsMsg");
				} else {
					return ApplicationMessages.getString("PanelState.allSystemsUpToDateMsg");
				}
			}

			// True at the first group that has systems, is logged in, and has no node missing or
			// needing login.
			private boolean isLoggedIntoMg() {
				boolean retVal = false;
				List<String> mgList = upgradesPanel.upgradePanelWorker.getManagementGroupList();

				for (String mgString : mgList) {
					UpgradePanelWorker.ItemUpgradeStatus itemUpgradeStatus =
							upgradesPanel.upgradePanelWorker.getManagementGroupUpgradeInfo(mgString);
					if ((itemUpgradeStatus.nsms.size() > 0)
							&& !itemUpgradeStatus.mgNeedsToBeLoggedIn
							&& !itemUpgradeStatus.anyNodesMissing
							&& !itemUpgradeStatus.anyNodesNeedToBeLoggedIn) {
						return true;
					}
				}
				return retVal;
			}
		},
		DOWNLOADS_STOPPED {
			@Override
			protected String getMessage() {
				return ApplicationMessages.getString("PanelState.downoadsStoppedMsg");
			}
		},
		DOWNLOADS_AVAILABLE {
			@Override
			protected String getMessage() {
				return ApplicationMessages
					.getString("PanelState.downloadsAvailableNavigateToSectionMsg");
			}

			@Override
			protected Icon getIcon() {
				return AVAIL_ICON;
			}

			@Override
			protected Color getBorderColor() {
				return Color.orange;
			}
		},
		DOWNLOADS_COMPLETE {
			@Override
			protected String getMessage() {
				return ApplicationMessages.getString("UpgradesPanel.successfulDownload");
			}
		},
		DOWNLOADING {
			@Override
			protected String getMessage() {
				return ApplicationMessages.getString("PanelState.downloadsInProgressMsg");
			}
		},
		PLATFORM_NOT_FOUND {
			@Override
			protected String getMessage() {
				return ApplicationMessages.getString("PanelState.platformNotFoundMsg");
			}

			@Override
			protected Icon getIcon() {
				return AVAIL_ICON;
			}

			@Override
			protected Color getBorderColor() {
				return Color.orange;
			}
		},
		FTP_SERVER_CONNECTIVITY_ERROR {
			@Override
			protected String getMessage() {
				return ApplicationMessages.getString("PanelState.ftpConnectivityErrorMsg");
			}

			@Override
			protected Icon getIcon() {
				return AVAIL_ICON;
			}

			@Override
			protected Color getBorderColor() {
				return Color.orange;
			}

			@Override
			protected boolean enableUseLocalMediaButton() {
				return true;
			}
		},
		CORRUPT_MANIFEST {
			@Override
			protected String getMessage() {
				return ApplicationMessages.getString("PanelState.invalidManifestMsg");
			}

			@Override
			protected Icon getIcon() {
				return AVAIL_ICON;
			}

			@Override
			protected Color getBorderColor() {
				return Color.orange;
			}

			@Override
			protected boolean enableUseLocalMediaButton() {
				return true;
			}
		},
		/**
		 * The only state with a details button, which opens a dialog listing the recorded file
		 * failures. Each call creates a new listener, and updateTopPanel removes the old one.
		 */
		DOWNLOAD_FILE_ERROR {
			@Override
			protected String getMessage() {
				return ApplicationMessages.getString("PanelState.corruptFilePaneMsg");
			}

			@Override
			protected Icon getIcon() {
				return AVAIL_ICON;
			}

			@Override
			protected Color getBorderColor() {
				return Color.orange;
			}

			@Override
			protected ActionListener getButtonListener() {
				return new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						JDialog dlg = getDownloadFileErrorDialog();
						CenterFrame.CenterThisComponent(dlg);
						dlg.setVisible(true);
					}
				};
			}

			@Override
			protected String getButtonText() {
				return ApplicationMessages.getString("authGroup_panel.detailsTabHeader");
			}

			private JDialog getDownloadFileErrorDialog() {
				assert upgradesPanel != null;

				final JOptionPane jop =
					new JOptionPane(ApplicationMessages.getString("PanelState.corruptedFileMsg"),
						JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

				Box b = Box.createVerticalBox();
				for (DownloadFileFailure downloadFailure : upgradesPanel.downloadStatus.downloadFileFailures) {
					b.add(new JLabel(downloadFailure.toString()));
					b.add(Box.createVerticalStrut(5));
				}
				jop.setOptions(new Object[] { b });

				jop.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
				final JDialog dlg =
					jop.createDialog(upgradesPanel,
						Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
				JPanel cntentPane = (JPanel) dlg.getContentPane();
				EmptyBorder eb = new EmptyBorder(0, 0, 5, 0);
				cntentPane.setBorder(eb);

				JButton closeButton =
					new JButton(ApplicationMessages.getString("CommonText.Close"));
				closeButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						dlg.setVisible(false);
					}
				});
				Box closeButtonBox = Box.createHorizontalBox();
				closeButtonBox.add(Box.createHorizontalGlue());
				closeButtonBox.add(closeButton);
				closeButtonBox.add(Box.createHorizontalGlue());

				cntentPane.add(closeButtonBox, BorderLayout.SOUTH);

				dlg.pack();
				closeButton.requestFocusInWindow();
				return dlg;
			}

			@Override
			protected boolean enableUseLocalMediaButton() {
				return true;
			}
		},
		/**
		 * Takes text, icon and border from the panel's roll-up status methods.
		 */
		USE_UPGRADE_STATUS {
			@Override
			protected String getMessage() {
				assert upgradesPanel != null;
				return upgradesPanel.getPanelMessageWithUpgradeStatus();
			}

			@Override
			protected Icon getIcon() {
				assert upgradesPanel != null;
				return upgradesPanel.getPanelIconWithUpgradeStatus();
			}

			@Override
			protected Color getBorderColor() {
				assert upgradesPanel != null;
				return upgradesPanel.getBorderColorWithUpgradeStatus();
			}
		},
		/**
		 * Keeps the local-media button enabled so another directory can be chosen.
		 */
		LOCAL_MEDIA_IN_USE {
			@Override
			protected String getMessage() {
				return ApplicationMessages.getString("PanelState.localMediaSelectedMsg");
			}

			@Override
			protected boolean enableUseLocalMediaButton() {
				return true;
			}
		},
		DISK_FULL_ERROR {
			@Override
			protected String getMessage() {
				return ApplicationMessages.getString("PanelState.diskFullErrorMsg");
			}

			@Override
			protected Icon getIcon() {
				return AVAIL_ICON;
			}

			@Override
			protected Color getBorderColor() {
				return Color.orange;
			}
		};
		/**
		 * Back-reference shared by every panel instance, because the constants are singletons; it
		 * points at the last panel built.
		 */
		protected UpgradesPanel upgradesPanel = null;

		protected void setUpgradesPanel(UpgradesPanel upgradesPanel) {
			this.upgradesPanel = upgradesPanel;
		}

		protected abstract String getMessage();

		protected Icon getIcon() {
			return INFO_ICON;
		}

		protected Color getBorderColor() {
			return HomeStatusPage.DEFAULT_BG_COLOR;
		}

		protected ActionListener getButtonListener() {
			return null;
		}

		protected String getButtonText() {
			return null;
		}

		protected boolean enableUseLocalMediaButton() {
			return false;
		}
	}

	/**
	 * One failed file for the details dialog. toString gives the corrupt-file text for MD5_ERROR
	 * and the not-found text for any other reason.
	 */
	private class DownloadFileFailure {
		private final DownloadFailureReason reason;
		private final String file;

		private DownloadFileFailure(DownloadFailureReason reason, final String file) {
			assert reason != null;
			assert file != null;

			this.reason = reason;
			this.file = file;
		}

		@Override
		public String toString() {
			String retVal;

			if (reason == DownloadFailureReason.MD5_ERROR) {
				retVal = ApplicationMessages.getFormattedString(
					"DownloadFileFailure.corruptFilePrefix", file);
			} else {
				retVal = ApplicationMessages.getFormattedString(
					"DownloadFileFailure.fileNotFoundPrefix", file);
			}

			return retVal;
		}
	}

	private enum DownloadFailureReason {
		MD5_ERROR, FILE_NOT_FOUIND_ERROR,
	}

	/**
	 * Runs the upgrade loop for the selected systems and hands the results to the progress dialog.
	 * On any Throwable it closes each package's socket, prints the error and passes it to the
	 * dialog's summary. Both install paths queue it with invokeLater, so it runs on the event
	 * thread.
	 */
	private class RunUpgrade implements Runnable {
		ArrayList<NsmAndItsPackages> packages_;
		Component component_;
		UpgradeProcess updater_;
		UpgradeProgressDialog dialog_;

		public RunUpgrade(Component component, ArrayList<NsmAndItsPackages> packages,
				UpgradeProcess updater, UpgradeProgressDialog dialog) {
			this.component_ = component;
			this.packages_ = packages;
			this.updater_ = updater;
			this.dialog_ = dialog;
		}

		public void run() {
			try {
				ArrayList results = updater_.loopThroughTheNsmsAndTheirPackages(component_, packages_, dialog_);
				dialog_.upgradesAllDone(results);
			} catch (Throwable t) {
				for (NsmAndItsPackages nsmPackages : packages_) {
					nsmPackages.closeSocket();
				}
				t.printStackTrace();
				dialog_.showSummary(t, null);
			}
		}
	}

	/**
	 * Panel-wide download listener. Each callback sets panelState and refreshes; the failure list
	 * feeds the details dialog.
	 */
	private class DownloadStatus extends DownloadAdapter {
		/**
		 * Copy-on-write, so the details dialog can iterate while callbacks add failures.
		 */
		private List<DownloadFileFailure> downloadFileFailures = new CopyOnWriteArrayList<DownloadFileFailure>();

		/**
		 * A new download clears the old failures.
		 */
		@Override
		public void downloadStarted(long totalBytes) {
			downloadFileFailures.clear();
			panelState = PanelState.DOWNLOADING;
			UpDatePanel();
		}

		public void newManifestAvailable() {
			newUpgradesXmlDownloaded();
		}

		/**
		 * A stop or file error already showing is kept; otherwise the panel shows the completed
		 * download.
		 */
		@Override
		public void downloadCompleted() {
			if ((panelState != PanelState.DOWNLOADS_STOPPED)
				&& (panelState != PanelState.DOWNLOAD_FILE_ERROR)) {
				panelState = PanelState.DOWNLOADS_COMPLETE;
			}
			UpDatePanel();
		}

		/**
		 * Marks every DOWNLOADING row stopped. If at least one was, the panel shows
		 * DOWNLOADS_STOPPED; if none was, DOWNLOADS_AVAILABLE. Example: one group row downloading
		 * and the console row complete give one stopped row and DOWNLOADS_STOPPED.
		 */
		@Override
		public void downloadStopped() {
			PanelState ps = PanelState.DOWNLOADS_AVAILABLE;
			Set<Map.Entry<String, MgUpgradeWidget>> entrySet = mgUpgradeWidgets.entrySet();
			Iterator<Map.Entry<String, MgUpgradeWidget>> iter = entrySet.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, MgUpgradeWidget> next = iter.next();
				MgUpgradeWidget mg = next.getValue();
				if (mg.downloadState == ComponentDownloadState.DOWNLOADING) {
					mg.downloadState = ComponentDownloadState.DOWNLOADS_STOPPED;
					ps = PanelState.DOWNLOADS_STOPPED;
				}
			}
			if (cuw.downloadState == ComponentDownloadState.DOWNLOADING) {
				cuw.downloadState = ComponentDownloadState.DOWNLOADS_STOPPED;
				ps = PanelState.DOWNLOADS_STOPPED;
			}
			if (asuw.downloadState == ComponentDownloadState.DOWNLOADING) {
				asuw.downloadState = ComponentDownloadState.DOWNLOADS_STOPPED;
				ps = PanelState.DOWNLOADS_STOPPED;
			}
			panelState = ps;
			UpDatePanel();
		}

		/**
		 * Recorded with MD5_ERROR, and the panel switches to DOWNLOAD_FILE_ERROR.
		 */
		@Override
		public void corruptFileDownloaded(String path) {
			downloadFileFailures.add(new DownloadFileFailure(DownloadFailureReason.MD5_ERROR, path));
			panelState = PanelState.DOWNLOAD_FILE_ERROR;
			UpDatePanel();
		}

		@Override
		public void missingFile(String path) {
			downloadFileFailures.add(new DownloadFileFailure(
				DownloadFailureReason.FILE_NOT_FOUIND_ERROR, path));
			panelState = PanelState.DOWNLOAD_FILE_ERROR;
			UpDatePanel();
		}

		/**
		 * Maps an exception to a state; a file error already showing stays. Network, security and
		 * any other exceptions give the connectivity error. A missing platform gives
		 * PLATFORM_NOT_FOUND and disk full gives DISK_FULL_ERROR. A dependent-process exception
		 * gives the connectivity error unless downloads were stopped. The refresh is queued with
		 * invokeLater instead of waiting in UpDatePanel.
		 */
		@Override
		public void newException(final Exception x) {
			if (panelState == PanelState.DOWNLOAD_FILE_ERROR) {
				return;
			}

			if (x instanceof ConnectException) {
				panelState = PanelState.FTP_SERVER_CONNECTIVITY_ERROR;
			} else if (x instanceof UnknownHostException) {
				panelState = PanelState.FTP_SERVER_CONNECTIVITY_ERROR;
			} else if (x instanceof SocketTimeoutException) {
				panelState = PanelState.FTP_SERVER_CONNECTIVITY_ERROR;
			} else if (x instanceof SocketException) {
				panelState = PanelState.FTP_SERVER_CONNECTIVITY_ERROR;
			} else if (x instanceof DownloadUpdates.PlatformNotFoundException) {
				panelState = PanelState.PLATFORM_NOT_FOUND;
			} else if (x instanceof SecurityException) {
				panelState = PanelState.FTP_SERVER_CONNECTIVITY_ERROR;
			} else if ((Object) x instanceof DownloadUpdates.DependentProcessDownloadFileException) {
				if (panelState != PanelState.DOWNLOADS_STOPPED) {
					panelState = PanelState.FTP_SERVER_CONNECTIVITY_ERROR;
				}
			} else if ((Object) x instanceof DownloadUpdates.DiskFullException) {
				panelState = PanelState.DISK_FULL_ERROR;
			} else {
				panelState = PanelState.FTP_SERVER_CONNECTIVITY_ERROR;
			}

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					UpDatePanel();
				}
			});
		}
	}

	/**
	 * Asks DownloadUpdates to stop and sets DOWNLOADS_STOPPED without refreshing, so the new state
	 * shows on the next refresh. A failure is logged.
	 */
	private final class StopDownloadRunnable implements Runnable {
		public void run() {
			try {
				DownloadUpdates du = DownloadUpdates.get();
				assert du != null;
				du.stopDownloading();
				panelState = PanelState.DOWNLOADS_STOPPED;
			} catch (Exception sx) {
				assert false; //DownloadUpdates should already exist and have instantiated the runner
				CmcCommFile.get().writeThrowable(sx);
			}
		}
	}

	/**
	 * Download job for one row. System files for the hardware/version pairs come first. Client
	 * components follow only if all expected system payloads arrived. Progress goes to the row,
	 * and any exception recorded by the adapter is rethrown after each phase. The row ends in
	 * downloadFinished or exceptionOccurred.
	 */
	private class DownloadRunnable implements Runnable {
		private final UpgradeRequestContents upgradeRequestContents;
		private final UpgradeComponentWidget upgradeWidget;
		/**
		 * Per-job adapter: byte counts go to this row's progress bar, and an exception is stored,
		 * the latest overwriting any earlier one.
		 */
		private final DownloadAdapter adapter;
		/**
		 * Volatile because the adapter may set it from another thread than the one running run().
		 */
		private volatile Exception downloadException = null;

		private DownloadRunnable(UpgradeRequestContents upgradeRequestContents,
				UpgradeComponentWidget upgradeWidget) {
			this.upgradeRequestContents = upgradeRequestContents;
			this.upgradeWidget = upgradeWidget;

			this.adapter = new DownloadAdapter() {
				@Override
				public void byteDownloaded(long totalBytes, long bytesRead) {
					DownloadRunnable.this.upgradeWidget.downloadUpdate(totalBytes,
						bytesRead);
				}

				@Override
				public void newException(Exception x) {
					assert x != null;
					downloadException = x;
				}
			};
		}

		public void run() {
			try {
				DownloadUpdates du = DownloadUpdates.get();
				boolean payloadDownloadIsIncomplete = false;

				upgradeWidget.downloadStarted();

				if (this.upgradeRequestContents.entries.size() > 0) {
					List<Payload> dependentFilesDownloaded =
						du.downloadUpgradesFiles(this.upgradeRequestContents.entries, adapter);
					// The system phase is incomplete when nothing is returned or fewer payloads
					// arrive than the distinct total computed for the pairs. Example: 5 expected
					// and 4 returned skip the client components; with no recorded exception, the
					// row still reports finished.
					payloadDownloadIsIncomplete =
						(dependentFilesDownloaded == null)
							|| (dependentFilesDownloaded.size() < this.upgradeRequestContents.totalEntriesPayloads);
				}

				if (this.downloadException != null) {
					throw this.downloadException;
				}
				if (!payloadDownloadIsIncomplete) {
					Set<Payload> clientComponentPayloadsToDownload = this.getClientComponentPayloadsToDownload();

					// Only files still missing are fetched, after the bar is reset.
					if (clientComponentPayloadsToDownload.size() > 0) {
						upgradeWidget.resetProgress();
						du.getFilesDownloadedForPayloads(clientComponentPayloadsToDownload, adapter);
					}
				}

				if (this.downloadException != null) {
					throw this.downloadException;
				}
				upgradeWidget.downloadFinished();
			} catch (Exception x) {
				// The exception is logged, then passed to the row, which sets the row and panel
				// error states.
				CmcCommFile.get().writeThrowable(x);
				upgradeWidget.exceptionOccurred(x);
			}
		}

		/**
		 * Determines the list of payloads to download for to complete upgrading the client components.
		 *
		 * @return a set of client component payloads that need to be downloaded to complete the upgrade, a
		 * set of size zero is no files need to be downloaded
		 */
		private Set<Payload> getClientComponentPayloadsToDownload() {
			DownloadUpdates du = DownloadUpdates.get();
			// LinkedHashSet keeps list order and drops duplicates by Payload equality.
			Set<Payload> clientComponentPayloadsToDownload = new LinkedHashSet<Payload>();
			if (upgradeRequestContents.clientComponents.size() > 0) {
				for (Iterator<Payload> it = upgradeRequestContents.clientComponents.iterator(); it.hasNext();) {
					Payload payload = it.next();
					if (du.doesFileNeedtoBeDownloaded(payload.getFileName())) {
						clientComponentPayloadsToDownload.add(payload);
					}
				}
			}
			return clientComponentPayloadsToDownload;
		}
	}

	/**
	 * Container class for maintaining a list of hw/version pairs to download for an item on the screen as 
	 * well as a list of client components also referenced to the item.
	 */
	private class UpgradeRequestContents {
		/**
		 * Distinct hardware/version pairs whose system files are to be downloaded.
		 */
		private List<DownloadUpdates.HardwareVersionPair> entries = new ArrayList<DownloadUpdates.HardwareVersionPair>();
		/**
		 * Payloads fetched after the system files, taken from non-NSM packages or from the console
		 * packages.
		 */
		private List<Payload> clientComponents = new ArrayList<Payload>();
		/**
		 * Number of distinct payloads across all pairs; DownloadRunnable compares it with what was
		 * actually downloaded.
		 */
		private int totalEntriesPayloads = 0;

		/**
		 * Initialize the UpgradeRequestContents object with the hw/version pairs to process and a list of
		 * client component payloads that might need to be downloaded.
		 *
		 * @param upgradeStatus the status for the item listing all references to HW/versions and 
		 * client components to be downloaded.
		 */
		private UpgradeRequestContents(UpgradePanelWorker.ItemUpgradeStatus upgradeStatus) {
			assert upgradeStatus != null;
			setUpgradeRequestContents(upgradeStatus);
		}

		/**
		 * Rebuilds from the worker's current status for the group.
		 */
		private UpgradeRequestContents(String mgId) {
			this(upgradePanelWorker.getManagementGroupUpgradeInfo(mgId));
		}

		/**
		 * The console packages become client components only. No pairs are added, so
		 * DownloadRunnable skips the system-file phase. File sizes are narrowed with an int cast.
		 */
		private UpgradeRequestContents(List<CMCUpgradePkg> cmcPkgList) {
			if (cmcPkgList != null) {
				for (CMCUpgradePkg pkg : cmcPkgList) {
					Payload cmcPayload = new Payload();
					cmcPayload.setFileName(pkg.getFilename());
					cmcPayload.setFileSize((int) pkg.getFileSize());
					cmcPayload.setMd5(pkg.getMD5());
					clientComponents.add(cmcPayload);
				}
			}
		}

		/**
		 * Pairs hardware with currentVersions by index, asserting equal length. Repeated pairs are
		 * skipped, and the payloads of the kept pairs are gathered into a set. Example: hardware
		 * [A, A, B] with versions [1, 1, 2] give pairs (A,1) and (B,2), and a payload shared by
		 * both counts once in totalEntriesPayloads. Non-NSM packages become client components.
		 */
		private void setUpgradeRequestContents(UpgradePanelWorker.ItemUpgradeStatus upgradeStatus) {
			assert upgradeStatus.currentVersions.size() == upgradeStatus.hardware.size();

			DownloadUpdates du = DownloadUpdates.get();
			Set<Payload> payLoads = new LinkedHashSet<Payload>();

			for (int i = 0; i < upgradeStatus.hardware.size(); i++) {
				String hardWare = upgradeStatus.hardware.get(i);
				String version = upgradeStatus.currentVersions.get(i);

				DownloadUpdates.HardwareVersionPair tmpEntry = new DownloadUpdates.HardwareVersionPair(hardWare, version);
				if (!doesListContainEntry(tmpEntry)) {
					entries.add(tmpEntry);
					payLoads.addAll(du.getPayloads(hardWare, version));
				}
			}

			totalEntriesPayloads = payLoads.size();

			if (upgradeStatus.nonNSMPkgs != null) {
				for (NonNSMPkg nonNSM : upgradeStatus.nonNSMPkgs) {
					Payload oneNonNsmPayLoad = new Payload();
					oneNonNsmPayLoad.setFileName(nonNSM.getFilename());
					oneNonNsmPayLoad.setFileSize(nonNSM.getFileSize());
					oneNonNsmPayLoad.setMd5(nonNSM.getMD5());
					clientComponents.add(oneNonNsmPayLoad);
				}
			}
		}

		/**
		 * Linear search comparing hardware and version with equals.
		 */
		private boolean doesListContainEntry(DownloadUpdates.HardwareVersionPair tmpEntry) {
			for (DownloadUpdates.HardwareVersionPair testEntry : entries) {
				if (testEntry.getHardware().equals(tmpEntry.getHardware())
					&& testEntry.getVersion().equals(tmpEntry.getVersion())) {
					return true;
				}
			}
			return false;
		}
	}
}
