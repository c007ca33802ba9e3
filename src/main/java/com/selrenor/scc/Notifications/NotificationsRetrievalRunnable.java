package com.selrenor.scc.Notifications;

import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcUpgradePreference;

import javax.swing.SwingUtilities;

/**
 * Fetches notifications.xml and the pages it lists from the download place into the download
 * directory, then, when asked to, shows them in the NotificationFrame (with its "downloading"
 * card while the download runs). Runs off the event thread.
 */
public class NotificationsRetrievalRunnable implements Runnable {
	private final boolean showFrame;

	public NotificationsRetrievalRunnable() {
		this(true);
	}

	public NotificationsRetrievalRunnable(boolean showFrame) {
		this.showFrame = showFrame;
	}

	public void run() {
		if (showFrame) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					NotificationFrame frame = NotificationFrame.getInstance(true);
					frame.showDownloadPanel();
					frame.setVisible(true);
				}
			});
		}

		// The first download place that serves the notifications wins.
		for (String url : CmcUpgradePreference.getAllURLs()) {
			try {
				if (DownloadNotificationsXML.downloadXML(url.endsWith("/") ? url : url + "/") != null) {
					DownloadNotificationsXML.newGetFiles(NotificationsXMLReader.getAllNotifications());
					break;
				}
			} catch (Exception e) {
				SCC.commFile.writeStringWithNewLine("Notifications could not be fetched from " + url, null);
				SCC.commFile.writeThrowable(e);
			}
		}

		if (showFrame) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// getInstance reads the file just fetched into the table.
					NotificationFrame frame = NotificationFrame.getInstance(true);
					frame.showMainPanel();
					if (!NotificationsXMLReader.getAllNotifications().isEmpty()) {
						frame.setInitialPage();
					}
				}
			});
		}
	}
}
