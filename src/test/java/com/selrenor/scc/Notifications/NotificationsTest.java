package com.selrenor.scc.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selrenor.scc.prefs.CmcUpgradePreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The notifications job without its window: the shipped download place's notifications.xml and
 * the pages it lists are fetched into the download directory, the obsolete page is deleted, and the
 * notifications are read for the table; and the manual run's download threads, which go on from
 * file to file.
 */
public class NotificationsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void downloadsAndReadsTheNotifications() throws Exception
	{
		File downloads = folder.newFolder("downloads");
		File obsolete = new File(downloads, "notice-0000.htm");
		assertTrue(obsolete.createNewFile());
		PreferenceService.get().applyPreference(CmcUpgradePreference.UPGRADE_URL_KEY, new File("stubs/downloads").toURI().toString());
		PreferenceService.get().applyPreference(CmcUpgradePreference.DOWNLOAD_DIRECTORY_KEY, downloads.getPath());

		new NotificationsRetrievalRunnable(false).run();

		assertTrue(new File(downloads, "notice-0001.htm").isFile());
		assertTrue(new File(downloads, "notice-0002.htm").isFile());
		assertFalse(obsolete.exists());
		assertTrue(NotificationsXMLReader.setXmlFromFile(new File(downloads, "notifications.xml")));
		ArrayList<Notification> notifications = NotificationsXMLReader.getAllNotifications();
		assertEquals(2, notifications.size());
		Notification first = notifications.get(0);
		assertEquals("notice-0001.htm", first.getFilename());
		assertEquals("Software 12.0.00.0200.0 is available for SN-4500 nodes", first.getTitle());
		assertEquals(Notification.RECOMMENDED, first.getSeverity());
		assertEquals("2024-01-01", new SimpleDateFormat("yyyy-MM-dd").format(first.getDate()));
		assertEquals("12.0", first.getSaniqVersion());
	}

	@Test
	public void theTestDownloadThreadsGoOnToTheNextFile() throws Exception
	{
		DownloadNotificationsXML.urls = new String[] { "http://127.0.0.1:1/" };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			DownloadNotificationsXML.main();
			// the fourth file of the first thread comes after three pauses
			long end = System.currentTimeMillis() + 10000;
			while (!out.toString().contains("TA686-96058.htm_0 from") && System.currentTimeMillis() < end)
				Thread.sleep(100);
		} finally {
			System.setOut(console);
		}
		assertTrue(out.toString().contains("TA686-96058.htm_0 from"));
	}
}
