/*
 * Sets up a temporary download place holding one real package under two names and a catalogue that
 * lists both for SN-4500, points the preferences at it, then asks DownloadUpdates for the upgrades
 * of an SN-4500 at 12.0.00.0155.0. Only the copy whose catalogue MD5 matches should be returned
 * and kept in the download folder. The other should be passed to corruptFileDownloaded, left out
 * of the folder and still counted as needing a download.
 */
package com.hp.lhn.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.lhn.ou.model.Payload;
import com.selrenor.scc.prefs.CmcUpgradePreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console's download of what a node needs from a download place (a folder given as a file:
 * address): the catalogue is read, the node's upgrade is fetched and checked, and a package whose
 * MD5 does not match the catalogue is refused.
 */
public class DownloadUpdatesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void downloadsTheUpgradeAndRefusesAPackageWithAWrongMd5() throws Exception
	{
		File place = folder.newFolder("place");
		File downloads = folder.newFolder("downloads");
		// The path is relative to the working directory, so the test must be run from the project
		// root.
		byte[] pkg = Files.readAllBytes(Paths.get("stubs/downloads/SN-4500_12.0.00.0200.0.upgrade"));
		Files.write(new File(place, "good.upgrade").toPath(), pkg);
		// Both files hold the same bytes and both entries give the true size, so only the MD5 in
		// the catalogue tells them apart.
		Files.write(new File(place, "bad.upgrade").toPath(), pkg);
		String catalogue = "<Packages><Upgrades>"
				+ upgrade("12.0.00.0200.0", "good.upgrade", "e8b2ccbfe9124a4bab9bf7262dec457b", pkg.length)
				+ upgrade("12.0.34.0100.0", "bad.upgrade", "0123456789abcdef0123456789abcdef", pkg.length)
				+ "</Upgrades></Packages>";
		Files.write(new File(place, "upgrades.xml").toPath(), catalogue.getBytes(StandardCharsets.UTF_8));
		PreferenceService.get().applyPreference(CmcUpgradePreference.UPGRADE_URL_KEY, place.toURI().toString());
		PreferenceService.get().applyPreference(CmcUpgradePreference.DOWNLOAD_DIRECTORY_KEY, downloads.getPath());

		DownloadUpdates.turnOffLocalMedia();
		DownloadUpdates du = DownloadUpdates.get();
		du.downloadUpgradesXMLFile();
		// The node's version is older than both catalogue versions, so a download is expected.
		assertTrue(du.doWeNeedToDownloadPayloads("SN-4500", "12.0.00.0155.0"));

		final List<String> corrupt = new ArrayList<String>();
		// Only corruptFileDownloaded is overridden; the bare file name is kept so the check does
		// not depend on where the file was written.
		List<Payload> done = du.downloadUpgradesFiles(
				Arrays.asList(new DownloadUpdates.HardwareVersionPair("SN-4500", "12.0.00.0155.0")),
				new DownloadAdapter() {
					public void corruptFileDownloaded(String path) {
						corrupt.add(new File(path).getName());
					}
				});

		assertEquals(1, done.size());
		assertEquals("good.upgrade", done.get(0).getFileName());
		assertEquals(Arrays.asList("bad.upgrade"), corrupt);
		assertTrue(new File(downloads, "good.upgrade").isFile());
		// A package refused for its MD5 must not stay in the download folder.
		assertFalse(new File(downloads, "bad.upgrade").exists());
		assertFalse(du.doesFileNeedtoBeDownloaded("good.upgrade"));
		assertTrue(du.doesFileNeedtoBeDownloaded("bad.upgrade"));
	}

	/**
	 * Builds one catalogue entry for platform SN-4500 in the element layout the catalogue above
	 * uses.
	 */
	private static String upgrade(String version, String file, String md5, int size)
	{
		return "<Upgrade><Platform>SN-4500</Platform><Version>" + version + "</Version><Filename>" + file
				+ "</Filename><MD5>" + md5 + "</MD5><Filesize>" + size + "</Filesize></Upgrade>";
	}
}
