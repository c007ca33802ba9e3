/*
 * Loads an upgrade catalogue XML into static memory and answers queries about its Upgrade, Patch,
 * NonNSM, ObsoletePackages and DownloadURLs sections. Every query goes through compileXpath, which
 * evaluates an XPath over a fresh stream of the loaded bytes and caches the resulting NodeList by
 * expression text until the next load. The query methods walk the children of each matched
 * element, copy their text into UpgradePkg, Patch, NonNSMPkg, CMCUpgradePkg or UpgradeFile
 * objects, and then filter them with VersionCompare, MajorVersionCompare, HardwareVersion checks
 * and the ext: XPath functions. Callers must load the XML first through setXmlFromFile or
 * setXmlByteArray, and isXmlFileGood reports whether that load left any bytes. findNSMPackages and
 * getAllFilenamesForVersion combine the lower-level patch and package finders into per-device
 * package lists and into the list of files to download.
 */
package com.selrenor.scc.UpgradeXML;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeEngine.NsmAndItsPackages;
import com.selrenor.scc.nsmConfigGUI.AboutDialog;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLReader {
    // shared static state, not safe for concurrent use
    private static byte[]             bytesFromXmlFile = null;
    /**
     * Caches the NodeList result of each XPath expression, keyed by the exact expression text, so
     * repeated queries skip parsing and evaluation. setXmlByteArray clears it whenever the XML
     * changes, because otherwise node sets from the earlier document would be returned. Many
     * expressions embed version and platform values, so each distinct argument combination adds
     * its own entry until the next load.
     */
    private static HashMap<String, Object> xMap             = new HashMap<String, Object>();

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private XMLReader() {
    }

    /**
     * Wraps the loaded bytes in a new stream on each call, so every XPath evaluation parses the
     * document from its first byte; a stream an earlier evaluation had consumed could not be read
     * again. Returns null when no XML has been loaded.
     */
    private static ByteArrayInputStream getXMLByteArrayInputStream() {
        if (bytesFromXmlFile == null) {
            return null;
        }
        return new ByteArrayInputStream(bytesFromXmlFile);
    }

    /**
     * Empties the loaded XML and the XPath cache before anything else, so a null or empty list
     * leaves the reader with no document and isXmlFileGood returns false. Otherwise the boxed
     * bytes are copied into a primitive array of the same length: a list of 3 Byte objects becomes
     * a 3-element byte[].
     */
    public static void setXmlByteArray(ArrayList<Byte> bytes) {
        bytesFromXmlFile = null;
        xMap.clear();
        if ((bytes == null) || (bytes.size() <= 0)) {
            return;
        }
        byte[] temp = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++) {
            temp[i] = bytes.get(i).byteValue();
        }
        bytesFromXmlFile = temp;
    }

    /**
     * Reads the whole file into memory and hands it to setXmlByteArray. Returns false if the file
     * cannot be opened or a read fails, and in both cases the earlier reset has already discarded
     * the previous XML and its cache. An existing but empty file still returns true, yet it leaves
     * no bytes loaded, so isXmlFileGood is the check for usable content.
     */
    public static boolean setXmlFromFile(File file) {
        setXmlByteArray(null); // reset and makes no difference if it fails or not

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (Exception e1) {
            return false;
        }

        BufferedInputStream bis = new BufferedInputStream(fis);

        int numInBuff;
        // Reads in chunks of up to 1 MiB (1024 * 1024 bytes). Only the first numInBuff bytes of
        // each chunk are valid, so a final partial chunk of 300 bytes adds exactly 300 entries.
        byte[] buf = new byte[1024 * 1024];
        ArrayList<Byte> bytes = new ArrayList<Byte>();

        try {
            while ((numInBuff = bis.read(buf)) != -1) {
                for (int i = 0; i < numInBuff; i++) {
                    bytes.add(new Byte(buf[i]));
                }
            }
        } catch (Exception e) {
            // Read failures are logged through CmcCommFile before the method returns false, and
            // the finally block still closes the stream.
            CmcCommFile.get().writeThrowable(e);
            return false;
        } finally {
            if (bis != null) {
                try {
                    // Closing the buffered stream also closes the FileInputStream it wraps.
                    bis.close();
                } catch (IOException e) {
                    // don't care
                }
            }
        }
        setXmlByteArray(bytes);
        return true;
    }

    /**
     * Collects the download entry of every Upgrade, Patch and NonNSM element in the catalogue, in
     * that order, whatever their version or platform. Each entry takes its Filename, MD5 and
     * Filesize children, and the other children are ignored. Duplicates are dropped with
     * files.contains, so UpgradeFile's equals decides what counts as the same file.
     */
    public static ArrayList<UpgradeFile> getAllFilenames() throws XPathExpressionException {
        ArrayList<UpgradeFile> files = new ArrayList<UpgradeFile>();

        // upgrades
        Object o = compileXpath("/Packages/Upgrades/Upgrade/.");

        // compileXpath evaluates to XPathConstants.NODESET, so a non-null result is a NodeList,
        // which may have length zero.
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {

                    Node n = nodes.item(i);
                    NodeList nl = n.getChildNodes();
                    UpgradeFile f = new UpgradeFile();
                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);
                        if (n2.getNodeName().equals("Filename")) {
                            // getFirstChild is read directly, so each Filename, MD5 and Filesize
                            // element is expected to hold text.
                            f.setFilename(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("MD5")) {
                            f.setMd5(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filesize")) {
                            // strip thousands separators before parsing
                            String removedComma = n2.getFirstChild().getNodeValue().replace(",", "");
                            // After the commas are removed, 1,048,576 becomes 1048576. Any other
                            // non-digit text makes new Long throw NumberFormatException, and that
                            // exception is not caught in this method.
                            f.setFileSize(new Long(removedComma));
                        }
                    }
                    if (!files.contains(f)) {
                        files.add(f);
                    }
                }
            }
        }

        // now patches
        o = compileXpath("/Packages/Patches/Patch/.");

        // Same per-element copy as the Upgrades loop. Because files is shared, a patch entry equal
        // to an earlier upgrade entry is not added a second time.
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {

                    Node n = nodes.item(i);
                    NodeList nl = n.getChildNodes();
                    UpgradeFile f = new UpgradeFile();
                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);
                        if (n2.getNodeName().equals("Filename")) {
                            f.setFilename(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("MD5")) {
                            f.setMd5(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filesize")) {
                            // strip thousands separators before parsing
                            String removedComma = n2.getFirstChild().getNodeValue().replace(",", "");
                            f.setFileSize(new Long(removedComma));
                        }
                    }
                    if (!files.contains(f)) {
                        files.add(f);
                    }
                }
            }
        }

        // now NonNSM
        o = compileXpath("/Packages/NonNSMPackages/NonNSM/.");

        // NonNSM entries are handled last, so they follow every upgrade and patch in the returned
        // list.
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {

                    Node n = nodes.item(i);
                    NodeList nl = n.getChildNodes();
                    UpgradeFile f = new UpgradeFile();
                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);
                        if (n2.getNodeName().equals("Filename")) {
                            f.setFilename(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("MD5")) {
                            f.setMd5(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filesize")) {
                            // strip thousands separators before parsing
                            String removedComma = n2.getFirstChild().getNodeValue().replace(",", "");
                            f.setFileSize(new Long(removedComma));
                        }
                    }
                    if (!files.contains(f)) {
                        files.add(f);
                    }
                }
            }
        }

        return files;
    }

    /**
     * Builds the list of files to download for a set of devices. versions.get(i) and
     * platform.get(i) describe device i, so platform needs at least as many entries as versions.
     * For each device the method gathers patches, NonNSM packages and matching upgrades, and for
     * each upgrade also the patches and NonNSM packages of that upgrade's version. The client's
     * own GUI_ONLY packages are appended last. Some entries are deduplicated by filename through
     * check and others by UpgradeFile equality through files.contains.
     */
    public static ArrayList<UpgradeFile> getAllFilenamesForVersion(ArrayList<String> versions, ArrayList<String> platform) throws XPathExpressionException {
        ArrayList<UpgradeFile> files = new ArrayList<UpgradeFile>();
        // Holds the filenames already added, so repeats are skipped by name alone. Entries added
        // through files.contains are not recorded here.
        ArrayList<String> check = new ArrayList<String>();

        // add new upgrade server patch in
        addNewUpgradeServerPatch(files);

        for (int i = 0; i < versions.size(); i++) {

            // findPatchesForVersion takes parallel arrays, so each device is wrapped in
            // one-element arrays to query it on its own.
            String[] tempVersions = new String[1];
            String[] tempPlatform = new String[1];

            tempVersions[0] = versions.get(i);
            tempPlatform[0] = platform.get(i);

            // patches
            ArrayList<Patch> patches = findPatchesForVersion(tempVersions, tempPlatform);

            // Patches for the installed version come first within each device's entries.
            if (patches != null && patches.size() > 0) {

                for (int j = 0; j < patches.size(); j++) {
                    UpgradeFile f = new UpgradeFile();
                    Patch pch = patches.get(j);
                    f.setFilename(pch.getFilename());
                    f.setMd5(pch.getMD5());
                    f.setFileSize(pch.getFileSize());

                    // Deduplicates by filename only: two patches with different versions but the
                    // same Filename produce one entry.
                    if (!check.contains(f.getFilename())) {
                        files.add(f);
                        check.add(f.getFilename());
                    }
                }
            }

            // NonNSM
            ArrayList<NonNSMPkg> nonnsms = findNonNSMPackagesForVersion(versions.get(i));

            // findNonNSMPackagesForVersion keeps packages whose Global_DB_Version gives
            // compareMajorVersions(version, dbVersion) >= 0. It returns null only for a null
            // version, and this check absorbs that case.
            if (nonnsms != null && nonnsms.size() > 0) {
                for (int j = 0; j < nonnsms.size(); j++) {
                    UpgradeFile f = new UpgradeFile();
                    NonNSMPkg nnsmp = nonnsms.get(j);
                    f.setFilename(nnsmp.getFilename());
                    f.setMd5(nnsmp.getMD5());
                    f.setFileSize(nnsmp.getFileSize());

                    if (!check.contains(f.getFilename())) {
                        files.add(f);
                        check.add(f.getFilename());
                    }
                }
            }

            // upgrades
            Object o = compileXpath("/Packages/Upgrades/Upgrade[Platform='" + platform.get(i)
                + "' and ext:version-compare(Version,'" + versions.get(i) + "')]/.");

            // The query selects the Upgrade elements on this platform that the ext:version-compare
            // function, served by the StringResolver set in compileXpath, accepts for the
            // installed version string. The expression text is also the cache key.
            if (o != null) {

                NodeList nodes = (NodeList) o;

                if (nodes.getLength() > 0) {

                    for (int k = 0; k < nodes.getLength(); k++) {

                        Node n = nodes.item(k);
                        NodeList nl = n.getChildNodes();
                        UpgradeFile f = new UpgradeFile();
                        for (int j = 0; j < nl.getLength(); j++) {
                            Node n2 = nl.item(j);
                            if (n2.getNodeName().equals("Filename")) {
                                f.setFilename(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("MD5")) {
                                f.setMd5(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("Filesize")) {
                                // strip thousands separators before parsing
                                String removedComma = n2.getFirstChild().getNodeValue().replace(",", "");
                                f.setFileSize(new Long(removedComma));
                            } else if (n2.getNodeName().equals("Version")) {
                                tempVersions = new String[1];
                                tempPlatform = new String[1];

                                tempVersions[0] = n2.getFirstChild().getNodeValue();
                                tempPlatform[0] = platform.get(i);

                                // get patches for the upgrades
                                ArrayList<Patch> upgradepatches = findPatchesForVersion(tempVersions, tempPlatform);

                                // Patches for an upgrade version are deduplicated by UpgradeFile
                                // equality rather than by the filename list.
                                if (upgradepatches != null && upgradepatches.size() > 0) {

                                    for (int m = 0; m < upgradepatches.size(); m++) {
                                        UpgradeFile uf = new UpgradeFile();
                                        Patch pch = upgradepatches.get(m);
                                        uf.setFilename(pch.getFilename());
                                        uf.setMd5(pch.getMD5());
                                        uf.setFileSize(pch.getFileSize());
                                        if (!files.contains(uf)) {
                                            files.add(uf);
                                        }
                                    }

                                }

                                // NonNSM
                                ArrayList<NonNSMPkg> nnsmpkgs = findNonNSMPackages(n2.getFirstChild().getNodeValue());

                                // findNonNSMPackages requires the same major version as the
                                // upgrade, unlike the >= 0 rule applied to the installed version
                                // above.
                                if (nnsmpkgs != null && nnsmpkgs.size() > 0) {
                                    for (int m = 0; m < nnsmpkgs.size(); m++) {
                                        UpgradeFile uf = new UpgradeFile();
                                        NonNSMPkg nnsmp = nnsmpkgs.get(m);
                                        uf.setFilename(nnsmp.getFilename());
                                        uf.setMd5(nnsmp.getMD5());
                                        uf.setFileSize(nnsmp.getFileSize());
                                        if (!files.contains(uf)) {
                                            files.add(uf);
                                        }
                                    }
                                }
                            }
                        }
                        // Adds the upgrade's own file once per filename. f keeps its defaults for
                        // any of Filename, MD5 or Filesize that the element lacks.
                        if (!check.contains(f.getFilename())) {
                            files.add(f);
                            check.add(f.getFilename());
                        }
                    }
                }
            }
        }

        // CMC package
        String currentCMCVersion = AboutDialog.getSpecVersion() + "." + AboutDialog.getBuildVersion();
        // The client version is AboutDialog's spec version and build version joined by a dot: spec
        // S and build B give S.B. findCMCPackages fills cmcPkgs for that version; its boolean
        // result is not used here.
        ArrayList<CMCUpgradePkg> cmcPkgs = new ArrayList<CMCUpgradePkg>();
        findCMCPackages(currentCMCVersion, cmcPkgs);

        // findCMCPackages has already filtered these by OS and, when the preference is set,
        // removed the major ones, so they are copied as they are.
        if (cmcPkgs.size() > 0) {
            for (int m = 0; m < cmcPkgs.size(); m++) {
                UpgradeFile uf = new UpgradeFile();
                CMCUpgradePkg cmcPkg = cmcPkgs.get(m);
                uf.setFilename(cmcPkg.getFilename());
                uf.setMd5(cmcPkg.getMD5());
                uf.setFileSize(cmcPkg.getFileSize());
                if (!files.contains(uf)) {
                    files.add(uf);
                }
            }
        }
        return files;
    }

    /**
     * Fills allNewerNSMPackages with, for each device i, a package for the installed version
     * carrying its missing patches. Unless major upgrades are ignored, it also adds one package
     * per listed upgrade, carrying that upgrade's applicable patches. The arrays are parallel, and
     * each needs at least versions.length entries. Returns true when some device's platform has
     * upgrades whose every Version compares above that device's installed version. With the
     * ignore-major preference set, that check is skipped and the result is false.
     */
    public static boolean findNSMPackages(ArrayList<UpgradePkg> allNewerNSMPackages, String[] versions, String[] installedPatches, String[] platform,
                                          String downloadDir, String[] nsmids) throws XPathExpressionException {
        boolean newer = false;
        // new Boolean(String) is true only for the text true, in any letter case. A missing or
        // different preference value therefore means major upgrades are listed.
        Boolean ignoreMajor = new Boolean(PreferenceService.get().getPreferenceValue("CmcUpgradePreference.ignoreMajorUpgrades"));

        for (int i = 0; i < versions.length; i++) {

            // need to find patches for the current SANIQ version
            ArrayList<Patch> patchesForCurrentVersion = checkVersionForPatches(null, versions[i], installedPatches[i], platform[i], allNewerNSMPackages,
                downloadDir, nsmids[i]);

            // Because the upgrade package passed in is null, checkVersionForPatches drops the
            // patches already installed on the device. applyPatchToPackage then wraps what remains
            // in a new current-version package and appends it.
            if (patchesForCurrentVersion != null && patchesForCurrentVersion.size() > 0) {
                applyPatchToPackage(patchesForCurrentVersion, null, versions[i], platform[i], nsmids[i], allNewerNSMPackages);
            }

            if (!ignoreMajor) {

                Object o = compileXpath("/Packages/Upgrades/Upgrade[Platform='" + platform[i] + "' and ext:version-compare(Version,'" + versions[i]
                    + "')]/.");
                if (o != null) {

                    NodeList nodes = (NodeList) o;

                    if (nodes.getLength() > 0) {

                        for (int j = 0; j < nodes.getLength(); j++) {

                            Node n = nodes.item(j);
                            // The package is appended before its fields are read, so the list
                            // holds it even if reading a later child throws.
                            UpgradePkg pkg = new UpgradePkg(false);
                            pkg.setPlatform(platform[i]);
                            pkg.setNsm(nsmids[i]);
                            allNewerNSMPackages.add(pkg);

                            NodeList nl = n.getChildNodes();
                            for (int k = 0; k < nl.getLength(); k++) {
                                Node n2 = nl.item(k);
                                // The upgrade's patches are looked up as soon as Version is read,
                                // using the same installed patch list. For an upgrade package,
                                // checkVersionForPatches removes non-applyable patches rather than
                                // installed ones, and applyPatchToPackage attaches the remaining
                                // patches to this same pkg.
                                if (n2.getNodeName().equals("Version")) {
                                    pkg.setVersion(n2.getFirstChild().getNodeValue());

                                    // need to get patches for the upgrade
                                    ArrayList<Patch> patchesForUpgrade = checkVersionForPatches(pkg, pkg.getVersion(), installedPatches[i], platform[i],
                                        allNewerNSMPackages, downloadDir, nsmids[i]);
                                    if (patchesForUpgrade != null && patchesForUpgrade.size() > 0) {
                                        applyPatchToPackage(patchesForUpgrade, pkg, n2.getFirstChild().getNodeValue(), platform[i], nsmids[i],
                                            allNewerNSMPackages);
                                    }
                                } else if (n2.getNodeName().equals("MinUpgradeFrom")) {
                                    pkg.setMinUpgradeFrom(n2.getFirstChild().getNodeValue());
                                } else if (n2.getNodeName().equals("MaxUpgradeFrom")) {
                                    pkg.setMaxUpgradeFrom(n2.getFirstChild().getNodeValue());
                                } else if (n2.getNodeName().equals("Description")) {
                                    pkg.setDescription(n2.getFirstChild().getNodeValue());
                                } else if (n2.getNodeName().equals("Required")) {
                                    pkg.addRequired(n2.getFirstChild().getNodeValue());
                                } else if (n2.getNodeName().equals("Filename")) {
                                    // The catalogue file name is accepted only when it resolves to
                                    // a path inside downloadDir; otherwise pkg's filename stays
                                    // unset.
                                    String path = fileInDirectory(downloadDir, n2.getFirstChild().getNodeValue());
                                    if (path != null) {
                                        pkg.setFilename(path);
                                    }
                                } else if (n2.getNodeName().equals("MD5")) {
                                    pkg.setMD5(n2.getFirstChild().getNodeValue());
                                } else if (n2.getNodeName().equals("Filesize")) {
                                    // strip thousands separators before parsing
                                    String removedComma = n2.getFirstChild().getNodeValue().replace(",", "");
                                    pkg.setFileSize(new Long(removedComma));
                                } else if (n2.getNodeName().equals("ReleaseDate")) {
                                    pkg.setReleaseDate(n2.getFirstChild().getNodeValue());
                                } else if (n2.getNodeName().equals("PreRequisitePatch")) {
                                    pkg.addPreRequisitePatch(n2.getFirstChild().getNodeValue());
                                }
                            }

                        }
                    }
                }

                // newer stays true only if no listed upgrade version is at or below the current version
                o = compileXpath("/Packages/Upgrades/Upgrade[Platform='" + platform[i]
                    + "' and ext:version-compare(Version,'0.0.00.0000.0')]/.");

                VersionCompare vc = new VersionCompare(false);
                boolean newerUpdateExists = true;

                if (o != null) {
                    NodeList nodes = (NodeList) o;

                    // For each Version this query returns, a value at or below versions[i] by
                    // compareVersions clears newerUpdateExists. If the installed version is
                    // 8.5.00.0370 and the list holds one version below it and one above, the lower
                    // one clears the flag and this device does not set newer.
                    for (int j = 0; j < nodes.getLength(); j++) {
                        Node n = nodes.item(j);
                        NodeList nl = n.getChildNodes();
                        for (int k = 0; k < nl.getLength(); k++) {
                            Node n2 = nl.item(k);
                            if (n2.getNodeName().equals("Version")) {
                                if (vc.compareVersions(n2.getFirstChild().getNodeValue(), versions[i]) <= 0) {
                                    newerUpdateExists = false;
                                }
                            }
                        }
                    }
                }

                // newer is only ever set to true, so one qualifying device is enough for the
                // method to return true.
                if (newerUpdateExists) {
                    newer = true;
                }
            }
        }

        return newer;
    }

    /**
     * Returns dir joined to name with the platform separator, but only when name is relative and
     * its canonical form lies strictly inside the canonical dir; otherwise it returns null. For a
     * directory D, the name a.bin gives D/a.bin, while ../a.bin, an absolute path, or . (which
     * resolves to D itself) give null. The returned string is the plain join, not the canonical
     * path used for the test.
     */
    private static String fileInDirectory(String dir, String name) {
        String path = dir + System.getProperty("file.separator") + name;
        // String.valueOf turns a null name into the text null, so the checks below run on that
        // text instead of failing.
        String child = String.valueOf(name);
        if (new File(child).isAbsolute()) {
            return null;
        }
        try {
            File base = new File(String.valueOf(dir)).getCanonicalFile();
            File target = new File(base, child).getCanonicalFile();
            // Path.startsWith compares whole name elements, so a sibling directory such as D2/x
            // does not count as inside D.
            if (!target.equals(base) && target.toPath().startsWith(base.toPath())) {
                return path;
            }
        } catch (IOException e) {
            // not resolvable inside the directory
        }
        return null;
    }

    /**
     * Evaluates s as an XPath over the loaded XML and returns the resulting NodeList. Text already
     * evaluated since the last load is answered from xMap. The function resolver is set to a
     * StringResolver before compiling, for the ext: functions that the expressions call. Each
     * expression seen for the first time parses the whole document again from the byte array.
     * Every caller of the same expression receives the same cached NodeList object.
     */
    private static Object compileXpath(String s) throws XPathExpressionException {
        Object o = xMap.get(s);
        if (o == null) {
            XPath xpath = XPathFactory.newInstance().newXPath();
            xpath.setXPathFunctionResolver(new StringResolver());
            XPathExpression xpe = xpath.compile(s);
            o = xpe.evaluate(new InputSource(getXMLByteArrayInputStream()), XPathConstants.NODESET);
            xMap.put(s, o);
        }
        return o;
    }

    /**
     * Appends to cmcPkgs the GUI_ONLY upgrades that ext:cmc-version-compare accepts against
     * currentCMCVersion and whose OS text is contained in the os.name system property. It then
     * optionally drops the major ones and sorts the whole list by compareVersions. Returns true
     * when every GUI_ONLY Version from the second query compares above currentCMCVersion, and also
     * when that query finds no nodes. Entries already in cmcPkgs before the call are included in
     * the removal and the sort.
     */
    public static boolean findCMCPackages(String currentCMCVersion, ArrayList<CMCUpgradePkg> cmcPkgs) throws XPathExpressionException {
        String currentOSVersion = System.getProperty("os.name");
        boolean newer = false;

        Boolean ignoreMajor = new Boolean(PreferenceService.get().getPreferenceValue("CmcUpgradePreference.ignoreMajorUpgrades"));

        // Client entries are recognised by the platform GUI_ONLY and checked with their own
        // ext:cmc-version-compare function rather than the device comparison.
        Object o = compileXpath("/Packages/Upgrades/Upgrade[Platform='GUI_ONLY' and ext:cmc-version-compare(Version,'"
            + currentCMCVersion + "')]/.");
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {

                    CMCUpgradePkg pkg = new CMCUpgradePkg(false);
                    pkg.setPlatform("GUI_ONLY");

                    Node n = nodes.item(i);
                    NodeList nl = n.getChildNodes();
                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);
                        if (n2.getNodeName().equals("Version")) {
                            pkg.setVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Description")) {
                            pkg.setDescription(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filename")) {
                            pkg.setFilename(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("ReleaseDate")) {
                            pkg.setReleaseDate(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("OS")) {
                            pkg.setOS(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filesize")) {
                            // strip thousands separators before parsing
                            String removedComma = n2.getFirstChild().getNodeValue().replace(",", "");
                            pkg.setFileSize(new Long(removedComma));
                        }
                    }
                    // Uses a substring test, so a package whose OS value is Linux matches an
                    // os.name of Linux, and a package for any other OS is skipped.
                    if (currentOSVersion.contains(pkg.getOS())) {
                        cmcPkgs.add(pkg);
                    }
                }
            }

        }

        // newer stays true only if no listed CMC version is at or below the current version
        o = compileXpath("/Packages/Upgrades/Upgrade[Platform='GUI_ONLY' and ext:version-compare(Version,'0.0.00.0000.0')]/.");

        VersionCompare vc = new VersionCompare(false);
        boolean newerUpdateExists = true;

        if (o != null) {
            NodeList nodes = (NodeList) o;

            for (int j = 0; j < nodes.getLength(); j++) {
                Node n = nodes.item(j);
                NodeList nl = n.getChildNodes();
                for (int k = 0; k < nl.getLength(); k++) {
                    Node n2 = nl.item(k);
                    if (n2.getNodeName().equals("Version")) {
                        if (vc.compareVersions(n2.getFirstChild().getNodeValue(), currentCMCVersion) <= 0) {
                            newerUpdateExists = false;
                        }
                    }
                }
            }
        }

        if (newerUpdateExists) {
            newer = true;
        }

        // Unlike in findNSMPackages, the ignore-major preference here leaves the returned flag
        // alone and only filters the list.
        if (ignoreMajor) {

            // remove any packages which are major relative to the current version
            if (cmcPkgs != null && cmcPkgs.size() > 0) {
                // Matches are collected first and removed afterwards, so removals do not shift the
                // index loop over cmcPkgs. Each remove drops the first element equal to a
                // collected package.
                ArrayList<CMCUpgradePkg> removeIgnoreMajor = new ArrayList<CMCUpgradePkg>();
                MajorVersionCompare majorVersionCompare = new MajorVersionCompare();

                for (int i = 0; i < cmcPkgs.size(); i++) {
                    CMCUpgradePkg nnsmPkg = cmcPkgs.get(i);

                    int compare = majorVersionCompare.compareMajorVersions(currentCMCVersion, nnsmPkg.getVersion());

                    // let's remove the major ones
                    if (compare > 0) {
                        removeIgnoreMajor.add(nnsmPkg);
                    }
                }

                if (removeIgnoreMajor.size() > 0) {
                    for (int i = 0; i < removeIgnoreMajor.size(); i++) {
                        cmcPkgs.remove(removeIgnoreMajor.get(i));
                    }
                }
            }

        }

        // sort the packages by version
        Collections.sort(cmcPkgs, new Comparator<CMCUpgradePkg>() {
            @Override
            public int compare(CMCUpgradePkg nnsmPkg1, CMCUpgradePkg nnsmPkg2) {
                // vc is the VersionCompare created above, captured by the anonymous comparator, so
                // the list ends up in compareVersions order.
                int compare = vc.compareVersions(nnsmPkg1.getVersion(), nnsmPkg2.getVersion());
                return compare;
            }

        });

        return newer;
    }

    /**
     * Returns null for a null version and otherwise a new list, which is empty when nothing
     * matches. Every NonNSM element is parsed in full before the major-version filter runs over
     * the parsed list.
     */
    public static ArrayList<NonNSMPkg> findNonNSMPackages(String currentVersion) throws XPathExpressionException {
        // packages whose global DB version has the same major version as the given version

        if (currentVersion == null) {
            return null;
        }

        ArrayList<NonNSMPkg> packages = new ArrayList<NonNSMPkg>();
        ArrayList<NonNSMPkg> returnPackages = new ArrayList<NonNSMPkg>();

        Object o = compileXpath("/Packages/NonNSMPackages/NonNSM/.");
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {

                    NonNSMPkg pkg = new NonNSMPkg();
                    packages.add(pkg);

                    Node n = nodes.item(i);
                    NodeList nl = n.getChildNodes();
                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);
                        if (n2.getNodeName().equals("Version")) {
                            pkg.setVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Description")) {
                            pkg.setDescription(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filename")) {
                            pkg.setFilename(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Global_DB_Version")) {
                            pkg.setGlobalDBVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("AfterUpgrade")) {
                            pkg.setAfterUpgrade(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("MD5")) {
                            pkg.setMD5(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filesize")) {
                            // strip thousands separators before parsing
                            String removedComma = n2.getFirstChild().getNodeValue().replace(",", "");
                            // For this package type Filesize is parsed as a long and then narrowed
                            // with intValue, so 1,048,576 becomes the int 1048576.
                            pkg.setFileSize(new Long(removedComma).intValue());
                        }
                    }
                }

            }
        }

        if (packages.size() > 0) {
            MajorVersionCompare mvc = new MajorVersionCompare();
            for (int i = 0; i < packages.size(); i++) {
                NonNSMPkg pkg = packages.get(i);

                // A package without a Global_DB_Version child passes null as the second argument
                // to compareMajorVersions.
                if (mvc.compareMajorVersions(currentVersion, pkg.getGlobalDBVersion()) == 0) {
                    returnPackages.add(pkg);
                }
            }
        }

        return returnPackages;

    }

    /**
     * Parses the same way as findNonNSMPackages, but the >= 0 test can keep packages for more than
     * one major version. getAllFilenamesForVersion uses it for installed versions and uses
     * findNonNSMPackages for upgrade versions.
     */
    public static ArrayList<NonNSMPkg> findNonNSMPackagesForVersion(String currentVersion) throws XPathExpressionException {
        // packages whose global DB version compares >= 0 against the given version

        if (currentVersion == null) {
            return null;
        }

        ArrayList<NonNSMPkg> packages = new ArrayList<NonNSMPkg>();
        ArrayList<NonNSMPkg> returnPackages = new ArrayList<NonNSMPkg>();

        Object o = compileXpath("/Packages/NonNSMPackages/NonNSM/.");
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {

                    NonNSMPkg pkg = new NonNSMPkg();
                    packages.add(pkg);

                    Node n = nodes.item(i);
                    NodeList nl = n.getChildNodes();
                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);
                        if (n2.getNodeName().equals("Version")) {
                            pkg.setVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Description")) {
                            pkg.setDescription(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filename")) {
                            pkg.setFilename(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Global_DB_Version")) {
                            pkg.setGlobalDBVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("AfterUpgrade")) {
                            pkg.setAfterUpgrade(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("MD5")) {
                            pkg.setMD5(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filesize")) {
                            // strip thousands separators before parsing
                            String removedComma = n2.getFirstChild().getNodeValue().replace(",", "");
                            pkg.setFileSize(new Long(removedComma).intValue());
                        }
                    }
                }

            }
        }

        if (packages.size() > 0) {
            MajorVersionCompare mvc = new MajorVersionCompare();
            for (int i = 0; i < packages.size(); i++) {
                NonNSMPkg pkg = packages.get(i);

                if (mvc.compareMajorVersions(currentVersion, pkg.getGlobalDBVersion()) >= 0) {
                    returnPackages.add(pkg);
                }
            }
        }

        return returnPackages;

    }

    /**
     * Reports whether the catalogue has a NonNSM package, found by an exact Description match,
     * whose Global_DB_Version shares currentVersion's major version by compareMajorVersions. The
     * Description searched for depends on how currentVersion compares with two fixed versions.
     */
    public static boolean isVSSAVailable(String currentVersion) throws XPathExpressionException {
        ArrayList<NonNSMPkg> packages = new ArrayList<NonNSMPkg>();
        String xpath = "/Packages/NonNSMPackages/NonNSM[Description='HP LeftHand VSS Provider']/.";

        MajorVersionCompare mvc = new MajorVersionCompare();

        // the package description depends on the release
        if (mvc.compareMajorVersions(currentVersion, "10.5") <= 0) {
            xpath = "/Packages/NonNSMPackages/NonNSM[Description='HP StoreVirtual Application Aware Snapshot Manager']/.";
        } else if (mvc.compareMajorVersions(currentVersion, "9.5") <= 0) {
            xpath = "/Packages/NonNSMPackages/NonNSM[Description='HP LeftHand Application Aware Snapshot Manager']/.";
        }

        // Each Description variant is a different expression and therefore gets its own cache
        // entry.
        Object o = compileXpath(xpath);
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {

                    NonNSMPkg pkg = new NonNSMPkg();
                    packages.add(pkg);

                    Node n = nodes.item(i);
                    NodeList nl = n.getChildNodes();
                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);
                        if (n2.getNodeName().equals("Version")) {
                            pkg.setVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Description")) {
                            pkg.setDescription(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filename")) {
                            pkg.setFilename(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Global_DB_Version")) {
                            pkg.setGlobalDBVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("AfterUpgrade")) {
                            pkg.setAfterUpgrade(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("MD5")) {
                            pkg.setMD5(n2.getFirstChild().getNodeValue());
                        }
                    }
                }

            }
        }

        if (packages.size() > 0) {
            for (int i = 0; i < packages.size(); i++) {
                NonNSMPkg pkg = packages.get(i);

                // Returns at the first match, so the remaining packages are not examined.
                if (mvc.compareMajorVersions(currentVersion, pkg.getGlobalDBVersion()) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Performs the same check as isVSSAVailable for a different Description, with one alternative
     * Description chosen when compareMajorVersions(currentVersion, 10.5) <= 0.
     */
    public static boolean isCliqAVailable(String currentVersion) throws XPathExpressionException {
        ArrayList<NonNSMPkg> packages = new ArrayList<NonNSMPkg>();
        String xpath = "/Packages/NonNSMPackages/NonNSM[Description='HP LeftHand Command-Line Interface (CLI)']/.";

        MajorVersionCompare mvc = new MajorVersionCompare();

        if (mvc.compareMajorVersions(currentVersion, "10.5") <= 0) {
            xpath = "/Packages/NonNSMPackages/NonNSM[Description='HP StoreVirtual Command-Line Interface (CLI)']/.";
        }

        Object o = compileXpath(xpath);
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {

                    NonNSMPkg pkg = new NonNSMPkg();
                    packages.add(pkg);

                    Node n = nodes.item(i);
                    NodeList nl = n.getChildNodes();
                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);
                        if (n2.getNodeName().equals("Version")) {
                            pkg.setVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Description")) {
                            pkg.setDescription(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filename")) {
                            pkg.setFilename(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Global_DB_Version")) {
                            pkg.setGlobalDBVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("AfterUpgrade")) {
                            pkg.setAfterUpgrade(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("MD5")) {
                            pkg.setMD5(n2.getFirstChild().getNodeValue());
                        }
                    }
                }

            }
        }

        if (packages.size() > 0) {
            for (int i = 0; i < packages.size(); i++) {
                NonNSMPkg pkg = packages.get(i);

                if (mvc.compareMajorVersions(currentVersion, pkg.getGlobalDBVersion()) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Performs the same check as isCliqAVailable for yet another Description, with one alternative
     * chosen by the same 10.5 comparison.
     */
    public static boolean isDSMAVailable(String currentVersion) throws XPathExpressionException {
        ArrayList<NonNSMPkg> packages = new ArrayList<NonNSMPkg>();
        String xpath = "/Packages/NonNSMPackages/NonNSM[Description='HP LeftHand DSM for MPIO']/.";

        MajorVersionCompare mvc = new MajorVersionCompare();

        if (mvc.compareMajorVersions(currentVersion, "10.5") <= 0) {
            xpath = "/Packages/NonNSMPackages/NonNSM[Description='HP StoreVirtual DSM for MPIO']/.";
        }

        Object o = compileXpath(xpath);
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {

                    NonNSMPkg pkg = new NonNSMPkg();
                    packages.add(pkg);

                    Node n = nodes.item(i);
                    NodeList nl = n.getChildNodes();
                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);
                        if (n2.getNodeName().equals("Version")) {
                            pkg.setVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Description")) {
                            pkg.setDescription(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filename")) {
                            pkg.setFilename(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Global_DB_Version")) {
                            pkg.setGlobalDBVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("AfterUpgrade")) {
                            pkg.setAfterUpgrade(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("MD5")) {
                            pkg.setMD5(n2.getFirstChild().getNodeValue());
                        }
                    }
                }

            }
        }

        if (packages.size() > 0) {
            MajorVersionCompare majorVersionCompare = new MajorVersionCompare();
            for (int i = 0; i < packages.size(); i++) {
                NonNSMPkg pkg = packages.get(i);

                if (majorVersionCompare.compareMajorVersions(currentVersion, pkg.getGlobalDBVersion()) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True once a load has left a non-empty byte array. It does not show whether those bytes parse
     * as XML.
     */
    public static boolean isXmlFileGood() {
        if (bytesFromXmlFile == null) {
            return false;
        }

        return true;
    }

    /**
     * Appends exactly one UpgradeFile, built from the Patch elements read in document order up to
     * and including the first whose Version contains 10054. A single object receives every patch's
     * fields, so each field holds the last value seen: for patches A, B (10054), C the entry
     * carries B's values, and any field B lacks keeps A's. When there are no Patch elements, an
     * empty UpgradeFile is still appended.
     */
    public static void addNewUpgradeServerPatch(ArrayList<UpgradeFile> files) throws XPathExpressionException {
        UpgradeFile f = new UpgradeFile();

        // patch
        Object o = compileXpath("/Packages/Patches/Patch/.");
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {
                    String version2 = "";
                    Node n = nodes.item(i);
                    NodeList nl = n.getChildNodes();

                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);
                        if (n2.getNodeName().equals("Filename")) {
                            f.setFilename(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Version")) {
                            version2 = n2.getFirstChild().getNodeValue();
                        } else if (n2.getNodeName().equals("MD5")) {
                            f.setMd5(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filesize")) {
                            // strip thousands separators before parsing
                            String removedComma = n2.getFirstChild().getNodeValue().replace(",", "");
                            f.setFileSize(new Long(removedComma));
                        }
                    }

                    // stop once the 10054 patch has been read
                    if (version2.contains("10054")) {
                        break;
                    }
                }
            }
        }

        files.add(f);
    }

    /**
     * Picks the Patch whose Version contains 10054, or the last Patch if none does, and adds it to
     * nsmAndItsPackages as a Recommended package unless the device already has that patch at build
     * 07 or later. Returns whether the patch file exists in downloadDirectory. With a null
     * downloadDirectory the bare catalogue file name is passed on and the result is false.
     */
    public static boolean addNewUpgradeServerPatch(NsmAndItsPackages nsmAndItsPackages, String downloadDirectory) throws XPathExpressionException {
        boolean localPatchExists = false;

        String mcsServicePatch = null;
        String patchVersion = "";
        String patchDescription = "";
        Date patchReleaseDate = new Date();
        String md5 = null;
        ArrayList<String> required = new ArrayList<String>();

        Object o = compileXpath("/Packages/Patches/Patch/.");
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {
                    // Every per-patch value is reset at the start of each iteration, so after the
                    // loop they all describe one patch, unlike the single shared object in the
                    // overload above.
                    mcsServicePatch = null;
                    md5 = null;
                    patchVersion = "";
                    patchDescription = "";
                    patchReleaseDate = new Date();
                    required = new ArrayList<String>();
                    Node n = nodes.item(i);
                    NodeList nl = n.getChildNodes();
                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);
                        if (n2.getNodeName().equals("Filename")) {
                            mcsServicePatch = n2.getFirstChild().getNodeValue();
                        } else if (n2.getNodeName().equals("Version")) {
                            patchVersion = n2.getFirstChild().getNodeValue();
                        } else if (n2.getNodeName().equals("MD5")) {
                            md5 = n2.getFirstChild().getNodeValue();
                        } else if (n2.getNodeName().equals("Description")) {
                            patchDescription = n2.getFirstChild().getNodeValue();
                        } else if (n2.getNodeName().equals("Required")) {
                            required.add(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("ReleaseDate")) {
                            // calcReleaseDate turns the catalogue text into a Date. Without a
                            // ReleaseDate child, the current time set above remains.
                            patchReleaseDate = UpgradePkg.calcReleaseDate(n2.getFirstChild().getNodeValue());
                        }
                    }

                    // stop once the 10054 patch has been read
                    if (patchVersion.contains("10054")) {
                        break;
                    }

                }
            }
        }

        // Without a download directory the bare catalogue name is used unchanged.
        String filenameString = mcsServicePatch;
        // check if it exists locally
        if (downloadDirectory != null) {
            // If the name resolves outside the directory, filenameString becomes null and
            // localPatchExists stays false, and that null name is still passed to addPackage
            // below.
            filenameString = fileInDirectory(downloadDirectory, mcsServicePatch);
            if (filenameString != null) {
                File f = new File(filenameString);

                if (f.exists()) {
                    localPatchExists = true;
                }
            }
        }

        // A null device makes doesNsmHave10054_07Installed return false, so the patch is added.
        CNUSDevice nsm = nsmAndItsPackages.findDeviceEvenIfSerialNumberHasChanged();

        // Both conditions are needed to skip the add. If the chosen patch's Version lacks 10054,
        // it is added whatever the device has installed.
        if (patchVersion.contains("10054") && doesNsmHave10054_07Installed(nsm)) {
            // do nothing because we have 10054-07 or later
        } else {
            nsmAndItsPackages.addPackage(filenameString, patchVersion, md5, patchDescription, patchReleaseDate, false, required,
                "Recommended");
        }

        return localPatchExists;
    }

    /**
     * True for a device whose software version passes isHardwareVersion105Capable, or whose patch
     * list has an entry tagged 10054 with build 7 or higher. The list is comma-separated tag-build
     * pairs: 10054-06 gives false and 10054-07 gives true. Each token must be two dash-separated
     * integers, otherwise nextToken or parseInt throws and the exception propagates. A null device
     * or an empty list gives false.
     */
    private static boolean doesNsmHave10054_07Installed(CNUSDevice nsm) {
        if (nsm == null) {
            return false;
        }

        // devices at hardware version 10.5 or later count as having it
        HardwareVersion hardwareVersion = new HardwareVersion();
        if (hardwareVersion.isHardwareVersion105Capable(nsm.getNsmSoftwareVersion())) {
            return true;
        }

        // otherwise check the installed patch list
        String patchList = nsm.getHDR_LoginStuff(null).getPatchList();

        // A list of only whitespace is treated like an empty one.
        if (patchList == null || patchList.trim().isEmpty()) {
            return false;
        }

        StringTokenizer patchListTokens = new StringTokenizer(patchList, ",");

        while (patchListTokens.hasMoreTokens()) {
            String token = patchListTokens.nextToken().trim();

            StringTokenizer dashTokens = new StringTokenizer(token, "-");
            // parseInt drops leading zeros, so the build 07 becomes 7 and passes the >= 7 test.
            int patchTagNumber = Integer.parseInt(dashTokens.nextToken());
            int patchBuildNumber = Integer.parseInt(dashTokens.nextToken());

            if (patchTagNumber == 10054 && patchBuildNumber >= 7) {
                return true;
            }
        }

        return false;

    }

    /**
     * Returns the first Patch Version, in document order, that contains 10054. It returns an empty
     * string when there are no Patch elements or none matches, because patchVersion is never
     * reassigned.
     */
    public static String getLatestUpgradeServerPatchVersion() throws XPathExpressionException {
        String patchVersion = "";

        Object o = compileXpath("/Packages/Patches/Patch/.");
        if (o == null) {
            return "";
        }

        NodeList nodes = (NodeList) o;

        if (nodes.getLength() == 0) {
            return "";
        }

        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            NodeList nl = n.getChildNodes();
            for (int j = 0; j < nl.getLength(); j++) {
                Node n2 = nl.item(j);

                if (n2.getNodeName().equals("Version")) {
                    String patchVersion2 = n2.getFirstChild().getNodeValue();

                    // getNodeValue returns null when the first child is an element rather than
                    // text, and such entries are skipped.
                    if (patchVersion2 == null) {
                        continue;
                    }

                    if (patchVersion2.contains("10054")) {
                        return patchVersion2;
                    }
                }
            }
        }

        return patchVersion;
    }

    /**
     * Lists the catalogue patches named in the upgrade's PreRequisitePatch entries that are not in
     * currentAppliedPatches. Returns null when the package has no prerequisites, and otherwise a
     * list that may be empty. Applied patches are matched by exact trimmed text, so 10054-07
     * covers a prerequisite of 10054-07 but not 10054-7. A prerequisite with no applyable
     * catalogue patch on the package's platform is left out, and duplicate qualifying versions in
     * the catalogue make findSpecificPatchByVersion throw.
     */
    public static ArrayList<Patch> getRequiredPatchesToUpgrade(UpgradePkg upgradePkg, String destDir, String currentAppliedPatches) throws Exception {
        // Get the upgrade package pre-requisites.
        ArrayList<String> requiredPatchesString = upgradePkg.getPreRequisitePatches();

        if (requiredPatchesString == null || requiredPatchesString.size() <= 0) {
            return null;
        }

        ArrayList<Patch> requiredPatches = new ArrayList<Patch>();
        for (int i = 0; i < requiredPatchesString.size(); i++) {
            String prerequisite = requiredPatchesString.get(i);

            boolean isPatchAlreadyApplied = false;

            if (currentAppliedPatches != null && !currentAppliedPatches.isEmpty()) {
                // The applied list is tokenised again for each prerequisite, and every token is
                // trimmed before the comparison.
                StringTokenizer patchNumberTokenizer = new StringTokenizer(currentAppliedPatches, ",");

                while (patchNumberTokenizer.hasMoreTokens()) {
                    String patchNumber = patchNumberTokenizer.nextToken().trim();

                    if (patchNumber.equals(prerequisite)) {
                        isPatchAlreadyApplied = true;
                    }
                }
            }

            if (isPatchAlreadyApplied) {
                continue;
            }

            // The patch is missing.
            Patch requiredPatch = findSpecificPatchByVersion(prerequisite, upgradePkg.getPlatform());
            // A null result means the catalogue has no applyable patch with that version for the
            // package's platform.
            if (requiredPatch != null) {
                requiredPatches.add(requiredPatch);
            }
        }

        return requiredPatches;
    }

    /**
     * Always appends one UpgradePkg for the fixed version, whether or not the catalogue has an
     * Upgrade with that Version. Values come from the matching elements in document order, so with
     * several matches the last one's children win. With no match, filename, MD5 and release date
     * stay null and the description stays empty. The file name goes through fileInDirectory and
     * becomes null when it falls outside downloadDir.
     */
    public static void addLSMDUpgrade(ArrayList<UpgradePkg> upgrades, String downloadDir, String platform) throws XPathExpressionException {
        String filename = null;
        String md5 = null;
        String description = "";
        String releaseDate = null;
        // The same string is used in the XPath predicate and as the package version, so the two
        // always agree.
        String version = "7.0.01.0000.0";

        // upgrades
        Object o = compileXpath("/Packages/Upgrades/Upgrade[Version='" + version + "']/.");
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {

                    Node n = nodes.item(i);
                    NodeList nl = n.getChildNodes();
                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);
                        if (n2.getNodeName().equals("Filename")) {
                            filename = fileInDirectory(downloadDir, n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("MD5")) {
                            md5 = n2.getFirstChild().getNodeValue();
                        } else if (n2.getNodeName().equals("Description")) {
                            description = n2.getFirstChild().getNodeValue();
                        } else if (n2.getNodeName().equals("ReleaseDate")) {
                            releaseDate = n2.getFirstChild().getNodeValue();
                        }
                    }
                }
            }
        }

        UpgradePkg upgradePkg = new UpgradePkg(false);
        upgradePkg.setFilename(filename);
        upgradePkg.setVersion(version);
        upgradePkg.setMD5(md5);
        upgradePkg.setReleaseDate(releaseDate);
        upgradePkg.setDescription(description);
        upgradePkg.setPlatform(platform);
        upgrades.add(upgradePkg);
    }

    /**
     * Orders patches by String.compareTo on their Version text, which compares character by
     * character, so a version ending -10 sorts before one with the same prefix ending -9.
     */
    private static class PatchSort implements Comparator<Patch> {
        @Override
        public int compare(Patch o1, Patch o2) {

            return o1.getVersion().compareTo(o2.getVersion());
        }
    }

    /**
     * Sorts the caller's list in place with PatchSort, then keeps the first patch of each run of
     * equal versions: versions B, A, A give A, B. Only neighbours are compared, so the sort must
     * come first. A list of zero or one patch is returned as the same object rather than a new
     * list.
     */
    public static ArrayList<Patch> findUniquePatches(ArrayList<Patch> patches) {
        PatchSort patchSort = new PatchSort();
        // lets sort first
        Collections.sort(patches, patchSort);

        ArrayList<Patch> newMasterPatches = new ArrayList<Patch>();

        // add first patch in array
        if (patches.size() > 1) {

            newMasterPatches.add(patches.get(0));

            int index = 0;
            for (int j = 1; j < patches.size(); j++) {
                Patch tempPatch = newMasterPatches.get(index);

                // Now let's check the current data to the next in array
                // if the versions of the patches are different then add it to the list
                Patch candidateMasterPatch = patches.get(j);
                if (!candidateMasterPatch.getVersion().equals(tempPatch.getVersion())) {
                    newMasterPatches.add(candidateMasterPatch);
                    index++;
                }
            }
        } else {
            newMasterPatches = patches;
        }

        return newMasterPatches;
    }

    /**
     * Collects, across the parallel versions and platform arrays, the patches whose SANIQ_Version
     * passes ext:major-version-compare for each version and whose SANIQ_Version_Expire is below
     * that version by compareMajorVersions. Versions that fail isHardwareVersion80Capable are
     * skipped. Support-only patches are kept, and the results for different versions are
     * concatenated without deduplication.
     */
    public static ArrayList<Patch> findPatchesForVersion(String[] versions, String[] platform) throws XPathExpressionException {
        MajorVersionCompare mvc = new MajorVersionCompare();
        ArrayList<Patch> returnPatches = new ArrayList<Patch>();

        for (int i = 0; i < versions.length; i++) {

            ArrayList<Patch> patches = new ArrayList<Patch>();

            HardwareVersion hardwareVersion = new HardwareVersion();
            if (!hardwareVersion.isHardwareVersion80Capable(versions[i])) {
                // The hardware capability is not 80 so skip this version.
                continue;
            }

            // The platform and the version are both part of the expression text, so each pair is
            // cached separately.
            Object o = compileXpath("/Packages/Patches/Patch[Platform='" + platform[i] + "' and ext:major-version-compare(SANIQ_Version,'" + versions[i]
                + "')]/.");
            if (o != null) {

                NodeList nodes = (NodeList) o;

                if (nodes.getLength() > 0) {

                    for (int j = 0; j < nodes.getLength(); j++) {

                        // Platform comes from the argument rather than the element, because the
                        // query has already matched on it.
                        Patch patch = new Patch();
                        patch.setPlatform(platform[i]);
                        patches.add(patch);

                        Node n = nodes.item(j);
                        NodeList nl = n.getChildNodes();
                        for (int k = 0; k < nl.getLength(); k++) {
                            Node n2 = nl.item(k);
                            if (n2.getNodeName().equals("Version")) {
                                patch.setVersion(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("Description")) {
                                patch.setDescription(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("Filename")) {
                                patch.setFilename(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("MD5")) {
                                patch.setMD5(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("Filesize")) {
                                // strip thousands separators before parsing
                                String removedComma = n2.getFirstChild().getNodeValue().replace(",", "");
                                patch.setFileSize(new Long(removedComma));
                            } else if (n2.getNodeName().equals("ReleaseDate")) {
                                patch.setReleaseDate(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("Required")) {
                                patch.addRequired(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("SANIQ_Version")) {
                                patch.addSaniqVersion(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("Exact_SANIQ_Version")) {
                                patch.setExactVersion(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("SupportOnly")) {
                                patch.setSupportOnly(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("CanApply")) {
                                patch.setCanApply(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("SANIQ_Version_Expire")) {
                                patch.setVersionExpire(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("SpecialMethodCall")) {
                                patch.setSpecialMethodCall(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("SpecialMethodCalls")) {
                                addSpecialMethodCalls(patch, n2);
                            } else if (n2.getNodeName().equals("Firmware")) {
                                patch.setFirmware(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("ILOType")) {
                                patch.setiLOType(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("ModelName")) {
                                patch.addModelName(n2.getFirstChild().getNodeValue());
                            } else if (n2.getNodeName().equals("Category")) {
                                patch.setCategory(n2.getFirstChild().getNodeValue());
                            }
                        }

                    }
                }
            }

            for (int j = 0; j < patches.size(); j++) {
                Patch patch = patches.get(j);

                // keep patches whose SANIQ_Version_Expire compares below versions[i]
                if (mvc.compareMajorVersions(patch.getVersionExpire(), versions[i]) < 0) {
                    returnPatches.add(patch);
                }
            }

        }
        return returnPatches;

    }

    /**
     * Returns the patches that apply to one device at version versions. It returns null when that
     * version fails isHardwareVersion80Capable or when no non-support-only patch passes
     * ext:expire-compare. With upgradepkg null, installed patches are removed; otherwise
     * non-applyable ones are. The result lists exact-version patches first and then the others,
     * each at most once. installedPatches and nsmId also feed the special method call check.
     */
    private static ArrayList<Patch> checkVersionForPatches(UpgradePkg upgradepkg, String versions, String installedPatches, String platform,
                                                           ArrayList<UpgradePkg> newerUpgradePackages, String downloadDir, String nsmId) throws XPathExpressionException {

        HardwareVersion hardwareVersion = new HardwareVersion();
        if (!hardwareVersion.isHardwareVersion80Capable(versions)) {
            // The Nsm is not hardware 80 capable.
            return null;
        }

        ArrayList<Patch> patches = new ArrayList<Patch>();

        Object o = compileXpath("/Packages/Patches/Patch[Platform='" + platform + "' and ext:expire-compare(SANIQ_Version_Expire,'" + versions + "')]/.");
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int j = 0; j < nodes.getLength(); j++) {

                    Patch patch = new Patch();
                    patch.setPlatform(platform);

                    Node n = nodes.item(j);
                    NodeList nl = n.getChildNodes();
                    for (int k = 0; k < nl.getLength(); k++) {
                        Node n2 = nl.item(k);
                        if (n2.getNodeName().equals("Version")) {
                            patch.setVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Description")) {
                            patch.setDescription(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filename")) {
                            // Filename is set only when it resolves inside downloadDir, so a
                            // rejected name leaves the patch without one.
                            String path = fileInDirectory(downloadDir, n2.getFirstChild().getNodeValue());
                            if (path != null) {
                                patch.setFilename(path);
                            }
                        } else if (n2.getNodeName().equals("MD5")) {
                            patch.setMD5(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filesize")) {
                            // strip thousands separators before parsing
                            String removedComma = n2.getFirstChild().getNodeValue().replace(",", "");
                            patch.setFileSize(new Long(removedComma));
                        } else if (n2.getNodeName().equals("ReleaseDate")) {
                            patch.setReleaseDate(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Required")) {
                            patch.addRequired(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("SANIQ_Version")) {
                            patch.addSaniqVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Exact_SANIQ_Version")) {
                            patch.setExactVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("SupportOnly")) {
                            patch.setSupportOnly(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("CanApply")) {
                            patch.setCanApply(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("SANIQ_Version_Expire")) {
                            patch.setVersionExpire(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("SpecialMethodCall")) {
                            patch.setSpecialMethodCall(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("SpecialMethodCalls")) {
                            addSpecialMethodCalls(patch, n2);
                        } else if (n2.getNodeName().equals("Firmware")) {
                            patch.setFirmware(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("ILOType")) {
                            patch.setiLOType(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("ModelName")) {
                            patch.addModelName(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Category")) {
                            patch.setCategory(n2.getFirstChild().getNodeValue());
                        }
                    }
                    // We only care about patches that are not support only
                    if (!patch.isSupportOnly()) {
                        patches.add(patch);
                    }
                }

            }
        }

        // An empty match set falls through to the null return at the end rather than producing an
        // empty list.
        if (patches != null && patches.size() > 0) {

            // for the current version, drop the patches already installed on the NSM
            if (upgradepkg == null) {
                removeAlreadyInstalledPatches(patches, installedPatches, versions);
            }

            // for an upgrade package, drop the patches that are not applyable
            if (upgradepkg != null) {

                // Non-applyable patches are gathered first and removed afterwards, because
                // changing the list with patches.remove while its iterator is still in use would
                // make the iterator throw.
                ArrayList<Patch> unapplyablePatches = new ArrayList<Patch>();
                Iterator<Patch> iter = patches.iterator();
                while (iter.hasNext()) {
                    Patch tempPatch = iter.next();

                    // Check if the patch isApplyable.
                    if (!tempPatch.isApplyable()) {
                        unapplyablePatches.add(tempPatch);
                    }
                }

                // Now let's remove any unapplyable patches.
                if (unapplyablePatches.size() > 0) {

                    for (int i = 0; i < unapplyablePatches.size(); i++) {
                        patches.remove(unapplyablePatches.get(i));
                    }
                }
            }

            ArrayList<Patch> returnPatches = new ArrayList<Patch>();
            VersionCompare vc = new VersionCompare(false);

            // first add exact versions
            Iterator<Patch> iter = patches.iterator();
            while (iter.hasNext()) {
                Patch tempPatch = iter.next();
                // For an exact-version patch, versions must compare equal to one of its
                // SANIQ_Version entries, and break adds the patch only once.
                if (tempPatch.isExactVersion()) {
                    // the version must match one of the SANIQ versions exactly
                    ArrayList<String> tempSaniq = tempPatch.getSaniq();

                    for (String tempSaniqString : tempSaniq) {
                        if (vc.compareVersions(versions, tempSaniqString) == 0) {
                            returnPatches.add(tempPatch);
                            break;
                        }
                    }
                }
            }

            iter = patches.iterator();
            while (iter.hasNext()) {
                Patch tempPatch = iter.next();
                if (!tempPatch.isExactVersion()) {
                    // check to make sure it is >= versions
                    ArrayList<String> tempSaniq = tempPatch.getSaniq();

                    for (String tempSaniqString : tempSaniq) {
                        // Argument order matters: the SANIQ_Version comes first, so the patch
                        // qualifies when one of its listed versions is at or above the installed
                        // version. break stops at the first such entry, so each patch is
                        // considered once.
                        if (vc.compareVersions(tempSaniqString, versions) >= 0) {

                            // if the patch contains a special method call. Find out if
                            // the method call will allow this patch to run on this NSM platform.
                            if (tempPatch.doesHaveSpecialMethodCall()) {
                                // When the patch has a special method call, the first qualifying
                                // SANIQ_Version decides. The patch is added only if
                                // SpecialMethodCallInvoker accepts it for this device, and break
                                // skips the unconditional add below.
                                SpecialMethodCallInvoker calltester = new SpecialMethodCallInvoker();
                                boolean callPassesFilter = calltester.doesPatchPassSpecialMethodCall(tempPatch, nsmId, versions, platform,
                                                                                                     installedPatches, MasterComponent
                                                                                                         .getMasterComponent().getMainDetails());

                                // only adds patch if the method call verifies
                                if (callPassesFilter) {
                                    returnPatches.add(tempPatch);
                                }
                                break;
                            }

                            returnPatches.add(tempPatch);
                            break;
                        }
                    }

                }
            }

            return returnPatches;
        }

        return null;
    }

    /**
     * Reads each Method child of a SpecialMethodCalls element into a SpecialMethodCall tied to
     * patch. Whitespace between elements shows up as #text nodes, which are skipped. The assert
     * only runs when assertions are enabled. Within a Method, the Name, Firmware, ModelName and
     * ILOType children are copied, and a Method without a Name is dropped.
     */
    private static void addSpecialMethodCalls(Patch patch, Node node) {
        NodeList methods = node.getChildNodes();

        for (int i = 0; i < methods.getLength(); i++) {
            Node methodCalls = methods.item(i);

            if (methodCalls == null || methodCalls.getNodeName() == null) {
                continue;
            }

            if (methodCalls.getNodeName().trim().equalsIgnoreCase("#text")) {
                continue;
            }

            assert methodCalls.getNodeName().equals("Method");

            NodeList methodCall = methodCalls.getChildNodes();
            // patch.new creates an inner-class instance bound to this patch.
            Patch.SpecialMethodCall metCall = patch.new SpecialMethodCall();

            for (int j = 0; j < methodCall.getLength(); j++) {
                Node call = methodCall.item(j);

                if (call.getNodeName().equals("Name")) {
                    metCall.setMethod(call.getFirstChild().getNodeValue());
                } else if (call.getNodeName().equals("Firmware")) {
                    metCall.setFirmware(call.getFirstChild().getNodeValue());
                } else if (call.getNodeName().equals("ModelName")) {
                    metCall.addModelName(call.getFirstChild().getNodeValue());
                } else if (call.getNodeName().equals("ILOType")) {
                    metCall.setIloType(call.getFirstChild().getNodeValue());
                }
            }

            // Make sure it is a real call
            if (metCall.getMethod() != null) {
                patch.addSpecialMethodCalls(metCall);
            }
        }
    }

    /**
     * Wraps patches in a package and appends that package to newerUpgradePackages. The package is
     * a new current-version UpgradePkg(true) when upgradepkg is null, and otherwise upgradepkg
     * itself, whose platform, nsm and version are overwritten with the arguments. patches must not
     * be empty, because its first element is read unconditionally, and the callers check its size.
     * The list is sorted in place, and consecutive patches with the same version are skipped as in
     * findUniquePatches.
     */
    private static void applyPatchToPackage(ArrayList<Patch> patches, UpgradePkg upgradepkg, String versions, String platform, String nsmid,
                                            ArrayList<UpgradePkg> newerUpgradePackages) {

        UpgradePkg pkg = null;
        if (upgradepkg == null) {
            pkg = new UpgradePkg(true);
        } else {
            pkg = upgradepkg;
        }
        pkg.setPlatform(platform);
        pkg.setNsm(nsmid);
        pkg.setVersion(versions);
        pkg.setAdditionalText(ApplicationMessages.getString("PackageSelectionDialog.currentVersion")); //$NON-NLS-1$
        // The package is appended before its patches are attached. The list holds the reference,
        // so the patches added below are visible through it.
        newerUpgradePackages.add(pkg);

        // lets sort first
        Collections.sort(patches, new PatchSort());

        // add first patch in array
        pkg.addPatch(patches.get(0));

        if (patches.size() == 1) {
            return;
        }

        // index tracks the last patch added to pkg, which assumes pkg held no patches before this
        // call. Sorted versions A, A, B add A at index 0, skip the second A, then add B and move
        // index to 1.
        int index = 0;
        for (int j = 1; j < patches.size(); j++) {
            Patch tempPatch = pkg.getPatch(index);

            // Now let's check the current data to the next in array
            // if the versions of the patches are different then add it to the list
            Patch candidateMasterPatch = patches.get(j);
            if (!candidateMasterPatch.getVersion().equals(tempPatch.getVersion())) {
                pkg.addPatch(candidateMasterPatch);
                index++;
            }
        }

    }

    /**
     * Removes from patches, in place, every patch whose version appears in the comma-separated
     * installedPatches, except those with a special method call. It also removes every patch whose
     * SANIQ_Version_Expire equals getFirstThreeSections(versions). An installedPatches of 10054-06
     * removes the patches whose version is exactly 10054-06. Removals are collected first, so
     * neither for-each loop changes the list it is iterating.
     */
    public static void removeAlreadyInstalledPatches(ArrayList<Patch> patches, String installedPatches, String versions) {
        ArrayList<Patch> remove = new ArrayList<Patch>();

        // =======================================
        // Remove the patches that are already installed.
        // but don't remove the ones that have special method calls.
        // =======================================
        if (installedPatches != null && !installedPatches.isEmpty()) {
            StringTokenizer strtok = new StringTokenizer(installedPatches, ",");

            while (strtok.hasMoreTokens()) {
                String currentPatchVersion = strtok.nextToken().trim();

                for (Patch currentPatch : patches) {
                    String patchVersion = currentPatch.getVersion();

                    // The comparison is on exact text after trimming, so 10054-6 does not match a
                    // patch version of 10054-06.
                    if (currentPatchVersion.equals(patchVersion)) {

                        // Patches with special method calls stay even when installed, so in
                        // checkVersionForPatches the special method call check decides for them.
                        if (currentPatch.doesHaveSpecialMethodCall()) {
                            continue;
                        }
                        remove.add(currentPatch);
                    }
                }
            }
        }

        // =======================================
        // Also remove the patches whose expire version matches the first three sections of the version
        // =======================================
        String patchThreeSections = UpgradeSelectionDialog.getFirstThreeSections(versions);
        for (Patch currentPatch : patches) {
            if (patchThreeSections.equals(currentPatch.getVersionExpire())) {
                remove.add(currentPatch);
                continue;
            }
        }

        if (remove.size() > 0) {
            for (Patch removePatch : remove) {
                // Each call removes the first element equal to removePatch, if there is one.
                patches.remove(removePatch);
            }
        }
    }

    /**
     * Returns one UpgradePkg per Upgrade element whose Filename equals specificUpgradeName, with
     * the filename set to that name joined to directoryname. If the name does not resolve inside
     * the directory, no package is built and the result is empty. Fields are copied as in
     * findNSMPackages, except that Filename comes from the argument.
     */
    public static ArrayList<UpgradePkg> findSpecificUpgradePackages(String specificUpgradeName, String directoryname) throws XPathExpressionException {
        ArrayList<UpgradePkg> packages = new ArrayList<UpgradePkg>();

        Object o = compileXpath("/Packages/Upgrades/Upgrade[Filename='" + specificUpgradeName + "']/.");
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {

                    // The path depends only on the arguments, so it is the same for every matched
                    // node.
                    String path = fileInDirectory(directoryname, specificUpgradeName);
                    if (path == null) {
                        continue;
                    }

                    UpgradePkg upgradePkg = new UpgradePkg(false);
                    upgradePkg.setFilename(path);
                    packages.add(upgradePkg);

                    Node n = nodes.item(i);
                    NodeList nl = n.getChildNodes();
                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);

                        if (n2.getNodeName().equals("Version")) {
                            upgradePkg.setVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("MinUpgradeFrom")) {
                            upgradePkg.setMinUpgradeFrom(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("MaxUpgradeFrom")) {
                            upgradePkg.setMaxUpgradeFrom(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Description")) {
                            upgradePkg.setDescription(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Required")) {
                            upgradePkg.addRequired(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("MD5")) {
                            upgradePkg.setMD5(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filesize")) {
                            // strip thousands separators before parsing
                            String removedComma = n2.getFirstChild().getNodeValue().replace(",", "");
                            upgradePkg.setFileSize(new Long(removedComma));
                        } else if (n2.getNodeName().equals("ReleaseDate")) {
                            upgradePkg.setReleaseDate(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("PreRequisitePatch")) {
                            upgradePkg.addPreRequisitePatch(n2.getFirstChild().getNodeValue());
                        }
                    }
                }
            }
        }

        return packages;
    }

    /**
     * Returns the non-support-only patches whose Filename equals specificPatchName, with the
     * filename set to the argument as given. No platform is set, and the list is empty when
     * nothing matches.
     */
    public static ArrayList<Patch> findSpecificPatches(String specificPatchName) throws XPathExpressionException {
        ArrayList<Patch> packages = new ArrayList<Patch>();

        Object o = compileXpath("/Packages/Patches/Patch[Filename='" + specificPatchName + "']/.");
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {

                    Patch patch = new Patch();
                    patch.setFilename(specificPatchName);

                    Node n = nodes.item(i);
                    NodeList nl = n.getChildNodes();
                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);
                        if (n2.getNodeName().equals("Version")) {
                            patch.setVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Description")) {
                            patch.setDescription(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("MD5")) {
                            patch.setMD5(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filesize")) {
                            // strip thousands separators before parsing
                            String removedComma = n2.getFirstChild().getNodeValue().replace(",", "");
                            patch.setFileSize(new Long(removedComma));
                        } else if (n2.getNodeName().equals("ReleaseDate")) {
                            patch.setReleaseDate(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Required")) {
                            patch.addRequired(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("SANIQ_Version")) {
                            patch.addSaniqVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Exact_SANIQ_Version")) {
                            patch.setExactVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("SupportOnly")) {
                            patch.setSupportOnly(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("CanApply")) {
                            patch.setCanApply(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("SANIQ_Version_Expire")) {
                            patch.setVersionExpire(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("SpecialMethodCall")) {
                            patch.setSpecialMethodCall(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("SpecialMethodCalls")) {
                            addSpecialMethodCalls(patch, n2);
                        } else if (n2.getNodeName().equals("Firmware")) {
                            patch.setFirmware(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("ILOType")) {
                            patch.setiLOType(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("ModelName")) {
                            patch.addModelName(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Category")) {
                            patch.setCategory(n2.getFirstChild().getNodeValue());
                        }
                    }

                    // skip patches that are support only
                    if (!patch.isSupportOnly()) {
                        packages.add(patch);
                    }
                }
            }
        }

        return packages;
    }

    /**
     * Returns the one applyable patch with this exact Version that lists platform among its
     * Platform children, or null if there is none. An element may carry several Platform children,
     * and any match qualifies it. Wrong platforms and non-applyable patches are filtered out
     * before counting, so the same version may exist on two platforms, but two qualifying elements
     * throw an Exception. platform must not be null.
     */
    public static Patch findSpecificPatchByVersion(String version, String platform) throws Exception {
        ArrayList<Patch> packages = new ArrayList<Patch>();

        Object o = compileXpath("/Packages/Patches/Patch[Version='" + version + "']/.");
        if (o != null) {

            NodeList nodes = (NodeList) o;

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {

                    Patch patch = new Patch();
                    patch.setVersion(version);

                    Node n = nodes.item(i);
                    NodeList nl = n.getChildNodes();

                    // The first pass only checks the platform. The patch fields are read in the
                    // second pass, and only for elements that qualify.
                    boolean capabileOfApplyingPatch = false;
                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);
                        if (n2.getNodeName().equals("Platform") && platform.equals(n2.getFirstChild().getNodeValue())) {
                            capabileOfApplyingPatch = true;
                            break;
                        }
                    }

                    // This patch can not apply to this hardware so skip it.
                    if (!capabileOfApplyingPatch) {
                        continue;
                    }

                    patch.setPlatform(platform);

                    for (int j = 0; j < nl.getLength(); j++) {
                        Node n2 = nl.item(j);
                        if (n2.getNodeName().equals("Filename")) {
                            patch.setFilename(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Description")) {
                            patch.setDescription(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("MD5")) {
                            patch.setMD5(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Filesize")) {
                            // strip thousands separators before parsing
                            String removedComma = n2.getFirstChild().getNodeValue().replace(",", "");
                            patch.setFileSize(new Long(removedComma));
                        } else if (n2.getNodeName().equals("ReleaseDate")) {
                            patch.setReleaseDate(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Required")) {
                            patch.addRequired(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("SANIQ_Version")) {
                            patch.addSaniqVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Exact_SANIQ_Version")) {
                            patch.setExactVersion(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("SupportOnly")) {
                            patch.setSupportOnly(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("CanApply")) {
                            patch.setCanApply(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("SANIQ_Version_Expire")) {
                            patch.setVersionExpire(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("SpecialMethodCall")) {
                            patch.setSpecialMethodCall(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("SpecialMethodCalls")) {
                            addSpecialMethodCalls(patch, n2);
                        } else if (n2.getNodeName().equals("Firmware")) {
                            patch.setFirmware(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("ILOType")) {
                            patch.setiLOType(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("ModelName")) {
                            patch.addModelName(n2.getFirstChild().getNodeValue());
                        } else if (n2.getNodeName().equals("Category")) {
                            patch.setCategory(n2.getFirstChild().getNodeValue());
                        }
                    }

                    // If patch is applyable then add it
                    // otherwise do absolutely nothing!
                    if (patch.isApplyable()) {
                        packages.add(patch);
                    }
                }
            }
        }

        if (packages.size() > 1) {
            throw new Exception("Cannot have more than one patch with the same version. Check XML file");
        }

        return packages.size() == 0 ? null : packages.get(0);
    }

    /**
     * Returns the text of every Filename under ObsoletePackages in document order, or an empty
     * list when there are none.
     */
    public static ArrayList<String> getObsoleteFilenames() throws XPathExpressionException {
        ArrayList<String> filenames = new ArrayList<String>();
        Object o = compileXpath("/Packages/ObsoletePackages/Filename/.");
        if (o != null) {
            NodeList nl = (NodeList) o;
            if (nl.getLength() > 0) {
                for (int i = 0; i < nl.getLength(); i++) {
                    Node n = nl.item(i);
                    filenames.add(n.getFirstChild().getNodeValue());
                }
            }
        }

        return filenames;
    }

    /**
     * Returns the text of every URL under DownloadURLs in document order, or null rather than an
     * empty array when there are none.
     */
    public static String[] getDownloadURLs() throws XPathExpressionException {
        ArrayList<String> urls = new ArrayList<String>();
        Object o = compileXpath("/Packages/DownloadURLs/URL/.");
        if (o != null) {
            NodeList nl = (NodeList) o;
            if (nl.getLength() > 0) {
                for (int i = 0; i < nl.getLength(); i++) {
                    Node n = nl.item(i);
                    urls.add(n.getFirstChild().getNodeValue());
                }
            }
        }

        if (urls.size() > 0) {
            String[] returnURLs = new String[urls.size()];
            return urls.toArray(returnURLs);
        }

        return null;
    }

    /**
     * Manual driver: loads upgrades.xml from the download-directory preference and prints the
     * files needed for one fixed version and platform. It then runs findNSMPackages for that
     * device with 10054-06 installed and prints each package's missing prerequisites, split by
     * isPatchGoodForCurrentVersion into those that can be added now and those for after the
     * upgrade. Nothing runs if the file cannot be loaded. Any exception is printed, and the JVM
     * then exits with status 0 either way.
     */
    public static void main(String[] args) {
        try {

            String downloadDir = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.downloadDirectory");

            if (XMLReader.setXmlFromFile(new File(downloadDir + System.getProperty("file.separator") + "upgrades.xml"))) {

                ArrayList<String> versions = new ArrayList<String>();
                String v = "8.5.00.0370";
                versions.add(v);

                ArrayList<String> platform = new ArrayList<String>();
                String p = "P4300G2";
                platform.add(p);

                ArrayList<UpgradeFile> files = getAllFilenamesForVersion(versions, platform);
                for (int i = 0; i < files.size(); i++) {
                    UpgradeFile f = files.get(i);
                    System.out.println(f.getFilename());
                }

                String[] ver = new String[1];
                ver[0] = v;
                String[] installedPatch = new String[1];
                installedPatch[0] = "10054-06";

                String[] plat = new String[1];
                plat[0] = p;
                final ArrayList<UpgradePkg> newUpgrades = new ArrayList<UpgradePkg>();

                String[] nsmIds = new String[1];
                nsmIds[0] = "00:00:5E:00:53:01";

                boolean newer = XMLReader.findNSMPackages(newUpgrades, ver, installedPatch, plat, downloadDir, nsmIds);

                System.out.println("newer = " + newer);

                Iterator<UpgradePkg> iter = newUpgrades.iterator();
                while (iter.hasNext()) {
                    UpgradePkg pkg = iter.next();
                    
                    // get required patches
                    List<Patch> preRequisite = XMLReader.getRequiredPatchesToUpgrade(pkg, downloadDir, "");

                    // With an empty applied list, every prerequisite found in the catalogue is
                    // reported, and a null result means the package has no prerequisites.
                    if (preRequisite != null && preRequisite.size() > 0) {

                        Iterator<Patch> iter2 = preRequisite.iterator();
                        while (iter2.hasNext()) {
                            Patch patch = iter2.next();
                            if (UpgradeSelectionDialog.isPatchGoodForCurrentVersion(patch, nsmIds[0], v, plat[0], "")) {
                                System.out.println("Add patch::: " + patch.getVersion());
                            } else {
                                System.out.println("will need to Add patch::: " + patch.getVersion() + " after upgrade");
                            }
                        }
                    }
                    
                    System.out.println("Add upgrade:: " + pkg.getVersion());
                    
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        System.exit(0);
    }
}
