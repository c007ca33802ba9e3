package com.hp.lhn.download;

import com.hp.lhn.ou.model.NsmPatch;
import com.hp.lhn.ou.model.Payload;
import com.hp.lhn.ou.model.Version;
import com.hp.lhn.util.CmcCommFile;
import com.selrenor.scc.UpgradeXML.DownloadXML;
import com.selrenor.scc.prefs.CmcUpgradePreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches the upgrade catalogue (upgrades.xml) and the files it lists from the download place
 * into the download directory.
 * <p>
 * The download place is the upgradeUrl setting of CmcUpgradePreference: one or more base
 * addresses (http:, ftp: or file:), tried in turn; a file's address is the base followed by its
 * name. The download directory is the downloadDirectory setting. With local media in use the
 * download directory itself is the source, and nothing is fetched.
 * <p>
 * A file counts as downloaded when it is in the download directory with the size and MD5 the
 * catalogue gives for it. A fetched file that does not match is deleted and reported as corrupt.
 */
public class DownloadUpdates
{
	private static final String UPGRADES_XML = "upgrades.xml";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 60000;
	private static final String JDK_DOCUMENT_BUILDER_FACTORY = "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl";

	private static DownloadUpdates instance = null;
	private static final List<DownloadAdapter> listeners = new CopyOnWriteArrayList<DownloadAdapter>();
	private static volatile boolean localMedia = false;

	/** The parsed catalogue, or null until one is read. */
	private volatile Catalogue catalogue = null;
	private volatile boolean stopRequested = false;
	private volatile boolean downloading = false;
	/** Files found good: name to "length:lastModified", so a file's MD5 is worked out once. */
	private final Map<String, String> verified = new HashMap<String, String>();

	private DownloadUpdates()
	{
	}

	public static synchronized DownloadUpdates get()
	{
		if (instance == null)
			instance = new DownloadUpdates();
		return instance;
	}

	public static void addListener(DownloadAdapter listener)
	{
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(DownloadAdapter listener)
	{
		listeners.remove(listener);
	}

	/**
	 * From now on the catalogue and files are taken from the download directory as they are.
	 */
	public static void setLocalMedia()
	{
		localMedia = true;
		get().catalogue = null;
	}

	/**
	 * The download place could not be reached at start: work from the download directory.
	 */
	public static void setInitFalureUseLocalMedia()
	{
		localMedia = true;
	}

	public static void turnOffLocalMedia()
	{
		localMedia = false;
	}

	// ------------------------------------------------------------------ catalogue

	/**
	 * The catalogue in the download directory, fetched first from the download place unless one
	 * was fetched already or local media is in use. Returns null when the file is missing or is no
	 * catalogue; throws a RuntimeException when the download place cannot be reached.
	 */
	public synchronized File getUpgradesManifestFile()
	{
		File file = new File(downloadDirectory(), UPGRADES_XML);
		if (!localMedia && catalogue == null)
		{
			try
			{
				fetch(UPGRADES_XML, file, -1, null, null);
			}
			catch (IOException x)
			{
				CmcCommFile.get().writeStringWithNewLine("Could not fetch " + UPGRADES_XML + ": " + x, null);
				throw new RuntimeException(x);
			}
		}
		catalogue = Catalogue.read(file);
		return (catalogue != null) ? file : null;
	}

	/**
	 * Fetches the catalogue again and tells the listeners that a new one is there.
	 */
	public void downloadUpgradesXMLFile() throws IOException
	{
		File file = new File(downloadDirectory(), UPGRADES_XML);
		fetch(UPGRADES_XML, file, -1, null, null);
		Catalogue c = Catalogue.read(file);
		if (c == null)
			throw new IOException("The downloaded " + UPGRADES_XML + " is not an upgrade catalogue");
		catalogue = c;
		for (DownloadAdapter l : listeners)
			l.newManifestAvailable();
	}

	/**
	 * The files a system of model hardware at software version needs: the newer upgrades for the
	 * model and the patches for its version or for those upgrades. Throws PlatformNotFoundException
	 * when the catalogue knows nothing for the model.
	 */
	public List<Payload> getPayloads(String hardware, String version)
	{
		Catalogue c = catalogue();
		Version current = new Version(version);
		List<Version> targets = new ArrayList<Version>();
		targets.add(current);
		Set<Payload> payloads = new LinkedHashSet<Payload>();
		boolean known = false;
		for (Entry e : c.upgrades)
		{
			if (e.platforms.contains(hardware))
			{
				known = true;
				if (e.version.compareTo(current) > 0)
				{
					payloads.add(e.payload);
					targets.add(e.version);
				}
			}
		}
		for (Entry e : c.patches)
		{
			if (e.platforms.contains(hardware))
			{
				known = true;
				if (e.appliesToAny(targets))
					payloads.add(e.payload);
			}
		}
		if (!known)
			throw new PlatformNotFoundException(hardware);
		return new ArrayList<Payload>(payloads);
	}

	public boolean doWeNeedToDownloadPayloads(String hardware, String version)
	{
		return anyNeedsDownload(getPayloads(hardware, version));
	}

	/**
	 * Whether any file of the catalogue is not yet downloaded.
	 */
	public boolean doWeNeedToDownloadPayloads()
	{
		return anyNeedsDownload(catalogue().allPayloads());
	}

	public boolean doWeNeedToDownloadPatches(String hardware, String version)
	{
		return doWeNeedToDownloadPatches(hardware, version, null);
	}

	/**
	 * Whether a patch for the model and version (of the category, when one is given) is not yet
	 * downloaded.
	 */
	public boolean doWeNeedToDownloadPatches(String hardware, String version, NsmPatch.Category category)
	{
		Set<Payload> payloads = new LinkedHashSet<Payload>(getPayloads(hardware, version));
		for (Entry e : catalogue().patches)
		{
			if (payloads.contains(e.payload) && (category == null || category == e.category)
					&& doesFileNeedtoBeDownloaded(e.payload.getFileName()))
				return true;
		}
		return false;
	}

	/**
	 * Whether the file (a name, or a path whose last part is taken) is missing from the download
	 * directory or does not match the catalogue.
	 */
	public boolean doesFileNeedtoBeDownloaded(String fileName)
	{
		String name = new File(fileName).getName();
		return !isGood(payload(name), new File(downloadDirectory(), name));
	}

	public boolean isDownloadInProgress()
	{
		return downloading;
	}

	/**
	 * Ends the running download after the block being read; the part of the file fetched so far is
	 * deleted.
	 */
	public void stopDownloading()
	{
		stopRequested = true;
	}

	// ------------------------------------------------------------------ downloads

	/**
	 * Downloads what the given systems need (see getPayloads) and returns the files of that set
	 * that are now downloaded.
	 */
	public List<Payload> downloadUpgradesFiles(List<HardwareVersionPair> systems, DownloadAdapter listener)
	{
		Set<Payload> payloads = new LinkedHashSet<Payload>();
		for (HardwareVersionPair system : systems)
			payloads.addAll(getPayloads(system.getHardware(), system.getVersion()));
		return download(payloads, listener, true);
	}

	public List<Payload> getFilesDownloadedForPayloads(Set<Payload> payloads, DownloadAdapter listener)
	{
		return download(payloads, listener, true);
	}

	/**
	 * Downloads the named files (e.g. the pages of the notifications); the catalogue's size and
	 * MD5 are checked for those it lists. Only the listener given hears of it.
	 */
	public List<Payload> getFilesDownloaded(List<String> fileNames, DownloadAdapter listener)
	{
		Set<Payload> payloads = new LinkedHashSet<Payload>();
		for (String name : fileNames)
			payloads.add(payload(name));
		return download(payloads, listener, false);
	}

	/**
	 * Downloads every file of the catalogue. The listener hears this and every later download
	 * until it is removed.
	 */
	public void downloadAllUpgradesFiles(DownloadAdapter listener) throws Exception
	{
		addListener(listener);
		download(catalogue().allPayloads(), null, true);
	}

	/**
	 * Fetches the payloads not yet downloaded and returns those that are downloaded at the end.
	 * Progress and failures go to the listener and, with tellAll, to all registered listeners.
	 */
	private List<Payload> download(Collection<Payload> payloads, DownloadAdapter listener, boolean tellAll)
	{
		List<DownloadAdapter> told = new ArrayList<DownloadAdapter>();
		if (tellAll)
			told.addAll(listeners);
		if (listener != null && !told.contains(listener))
			told.add(listener);
		File dir = new File(downloadDirectory());
		List<Payload> done = new ArrayList<Payload>();
		List<Payload> todo = new ArrayList<Payload>();
		long total = 0;
		for (Payload p : payloads)
		{
			// names come from the download place; only plain file names stay in the directory
			if (!new File(p.getFileName()).getName().equals(p.getFileName()) || p.getFileName().equals(".."))
			{
				CmcCommFile.get().writeStringWithNewLine("Skipped a download that is no plain file name: " + p.getFileName(), null);
				continue;
			}
			if (isGood(p, new File(dir, p.getFileName())))
			{
				done.add(p);
			}
			else
			{
				todo.add(p);
				total += Math.max(p.getFileSize(), 0);
			}
		}

		downloading = true;
		stopRequested = false;
		try
		{
			for (DownloadAdapter l : told)
				l.downloadStarted(total);
			long[] soFar = { 0 };
			for (Payload p : todo)
			{
				File target = new File(dir, p.getFileName());
				if (p.getFileSize() > 0 && dir.getUsableSpace() < p.getFileSize())
					throw new DiskFullException(dir.getPath());
				boolean fetched;
				try
				{
					fetched = fetch(p.getFileName(), target, total, soFar, told);
				}
				catch (FileNotFoundException x)
				{
					for (DownloadAdapter l : told)
						l.missingFile(target.getPath());
					continue;
				}
				if (!fetched)
				{
					if (listener != null)
						listener.newException(new DependentProcessDownloadFileException(p.getFileName()));
					for (DownloadAdapter l : told)
						l.downloadStopped();
					return done;
				}
				if (isGood(p, target))
				{
					done.add(p);
				}
				else
				{
					CmcCommFile.get().writeStringWithNewLine("Downloaded " + p.getFileName()
							+ " does not match the size or MD5 of the catalogue; deleted", null);
					target.delete();
					for (DownloadAdapter l : told)
						l.corruptFileDownloaded(target.getPath());
				}
			}
			for (DownloadAdapter l : told)
				l.downloadCompleted();
		}
		catch (Exception x)
		{
			CmcCommFile.get().writeThrowable(x);
			for (DownloadAdapter l : told)
				l.newException(x);
		}
		finally
		{
			downloading = false;
		}
		return done;
	}

	/**
	 * Copies the named file from the first download place that has it to target, through a
	 * ".part" file. Returns false when stopped on the way. Throws FileNotFoundException when no
	 * place holds the file.
	 */
	private boolean fetch(String name, File target, long total, long[] soFar, List<DownloadAdapter> told)
			throws IOException
	{
		if (localMedia)
		{
			if (!target.isFile())
				throw new FileNotFoundException(target.getPath());
			return true;
		}
		String[] places = CmcUpgradePreference.getAllURLs();
		if (places.length == 0)
			throw new IOException("No download place is set (" + CmcUpgradePreference.UPGRADE_URL_KEY + ")");
		IOException failure = null;
		for (String place : places)
		{
			String base = place.endsWith("/") ? place : place + "/";
			InputStream in;
			try
			{
				in = open(new URL(base + name));
			}
			catch (FileNotFoundException x)
			{
				if (failure == null)
					failure = x;
				continue;
			}
			catch (IOException x)
			{
				failure = x;
				continue;
			}
			File part = new File(target.getPath() + ".part");
			long start = (soFar != null) ? soFar[0] : 0;
			OutputStream out;
			try
			{
				out = new FileOutputStream(part);
			}
			catch (IOException x)
			{
				in.close();
				throw x;
			}
			try
			{
				byte[] buf = new byte[65536];
				int n;
				while ((n = in.read(buf)) > 0)
				{
					if (told != null && stopRequested)
					{
						out.close();
						part.delete();
						return false;
					}
					out.write(buf, 0, n);
					if (soFar != null)
					{
						soFar[0] += n;
						for (DownloadAdapter l : told)
							l.byteDownloaded(total, soFar[0]);
					}
				}
			}
			catch (IOException x)
			{
				out.close();
				part.delete();
				if (soFar != null)
					soFar[0] = start;
				failure = x;
				continue;
			}
			finally
			{
				out.close();
				in.close();
			}
			if (target.exists() && !target.delete())
				throw new IOException("Cannot replace " + target);
			if (!part.renameTo(target))
				throw new IOException("Cannot rename " + part + " to " + target);
			synchronized (verified)
			{
				verified.remove(target.getName());
			}
			return true;
		}
		throw failure;
	}

	/**
	 * Opens the address, through the proxy set in the preferences when there is one.
	 */
	private static InputStream open(URL url) throws IOException
	{
		PreferenceService prefs = PreferenceService.get();
		String proxyHost = prefs.getPreferenceValue(CmcUpgradePreference.PROXY_HOST_KEY);
		String proxyPort = prefs.getPreferenceValue(CmcUpgradePreference.PROXY_PORT_KEY);
		URLConnection connection;
		if (proxyHost != null && !proxyHost.isEmpty() && proxyPort != null && !proxyPort.isEmpty()
				&& !"file".equals(url.getProtocol()))
		{
			boolean socks = Proxy.Type.SOCKS.name().equals(prefs.getPreferenceValue(CmcUpgradePreference.PROXY_TYPE_KEY));
			Proxy proxy = new Proxy(socks ? Proxy.Type.SOCKS : Proxy.Type.HTTP,
					new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)));
			connection = url.openConnection(proxy);
		}
		else
		{
			connection = url.openConnection();
		}
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		connection.setUseCaches(false);
		if (connection instanceof HttpURLConnection)
		{
			int code = ((HttpURLConnection) connection).getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND)
				throw new FileNotFoundException(url.toString());
		}
		return connection.getInputStream();
	}

	// ------------------------------------------------------------------ checks

	/**
	 * The catalogue's payload of the file name, or one with the name alone (no size or MD5 to check)
	 * when no catalogue is read or it does not list the file.
	 */
	private Payload payload(String name)
	{
		Catalogue c = catalogue;
		Payload p = (c != null) ? c.byName.get(name) : null;
		if (p == null)
		{
			p = new Payload();
			p.setFileName(name);
		}
		return p;
	}

	private boolean anyNeedsDownload(Collection<Payload> payloads)
	{
		for (Payload p : payloads)
		{
			if (doesFileNeedtoBeDownloaded(p.getFileName()))
				return true;
		}
		return false;
	}

	/**
	 * Whether the file is there with the payload's size and MD5 (each checked when given).
	 */
	private boolean isGood(Payload p, File file)
	{
		if (!file.isFile())
			return false;
		if (p.getFileSize() >= 0 && file.length() != p.getFileSize())
			return false;
		if (p.getMd5() == null || p.getMd5().trim().isEmpty())
			return true;
		String stamp = file.length() + ":" + file.lastModified() + ":" + p.getMd5();
		synchronized (verified)
		{
			if (stamp.equals(verified.get(file.getName())))
				return true;
		}
		boolean good;
		try
		{
			good = md5(file).equalsIgnoreCase(p.getMd5().trim());
		}
		catch (IOException x)
		{
			good = false;
		}
		if (good)
		{
			synchronized (verified)
			{
				verified.put(file.getName(), stamp);
			}
		}
		return good;
	}

	private static String md5(File file) throws IOException
	{
		MessageDigest digest;
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch (java.security.NoSuchAlgorithmException x)
		{
			throw new IOException(x);
		}
		InputStream in = new FileInputStream(file);
		try
		{
			byte[] buf = new byte[65536];
			int n;
			while ((n = in.read(buf)) > 0)
				digest.update(buf, 0, n);
		}
		finally
		{
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest())
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}

	/**
	 * The catalogue read so far, reading it (and fetching it when needed) if none is.
	 */
	private Catalogue catalogue()
	{
		Catalogue c = catalogue;
		if (c == null)
		{
			if (getUpgradesManifestFile() == null)
				throw new IllegalStateException("No readable " + UPGRADES_XML + " in " + downloadDirectory());
			c = catalogue;
		}
		return c;
	}

	private static String downloadDirectory()
	{
		try
		{
			return DownloadXML.createTargetDir();
		}
		catch (Exception x)
		{
			throw new IllegalStateException("No usable download directory", x);
		}
	}

	// ------------------------------------------------------------------ catalogue model

	/**
	 * The files upgrades.xml lists: /Packages/Upgrades/Upgrade, /Packages/Patches/Patch and
	 * /Packages/NonNSMPackages/NonNSM, each with Filename, MD5 and Filesize.
	 */
	private static class Catalogue
	{
		final List<Entry> upgrades = new ArrayList<Entry>();
		final List<Entry> patches = new ArrayList<Entry>();
		final List<Entry> others = new ArrayList<Entry>();
		final Map<String, Payload> byName = new HashMap<String, Payload>();

		/**
		 * Reads the file; null when it is missing or no catalogue.
		 */
		static Catalogue read(File file)
		{
			if (!file.isFile())
				return null;
			try
			{
				// The JDK's own parser: an older one on the class path may lack the settings used here.
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(JDK_DOCUMENT_BUILDER_FACTORY, null);
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				builder.setErrorHandler(null);
				Document doc = builder.parse(file);
				Element root = doc.getDocumentElement();
				if (!"Packages".equals(root.getNodeName()))
					return null;
				Catalogue c = new Catalogue();
				c.add(root, "Upgrades", "Upgrade", c.upgrades);
				c.add(root, "Patches", "Patch", c.patches);
				c.add(root, "NonNSMPackages", "NonNSM", c.others);
				return c;
			}
			catch (Exception x)
			{
				CmcCommFile.get().writeStringWithNewLine("Cannot read " + file + ": " + x, null);
				return null;
			}
		}

		private void add(Element root, String listName, String itemName, List<Entry> into)
		{
			for (Element list : children(root, listName))
			{
				for (Element item : children(list, itemName))
				{
					Entry e = new Entry(item);
					if (e.payload.getFileName() == null)
						continue;
					into.add(e);
					byName.put(e.payload.getFileName(), e.payload);
				}
			}
		}

		Set<Payload> allPayloads()
		{
			return new LinkedHashSet<Payload>(byName.values());
		}
	}

	/**
	 * One catalogue item.
	 */
	private static class Entry
	{
		final Payload payload = new Payload();
		final List<String> platforms = new ArrayList<String>();
		final List<Version> saniqVersions = new ArrayList<Version>();
		Version version = new Version();
		NsmPatch.Category category = null;

		Entry(Element item)
		{
			for (Element field : children(item, null))
			{
				String name = field.getNodeName();
				String value = field.getTextContent().trim();
				if (name.equals("Filename"))
					payload.setFileName(value);
				else if (name.equals("MD5"))
					payload.setMd5(value);
				else if (name.equals("Filesize"))
					payload.setFileSize(Integer.parseInt(value.replace(",", "")));
				else if (name.equals("Platform"))
					platforms.add(value);
				else if (name.equals("Version"))
					version = new Version(value);
				else if (name.equals("SANIQ_Version"))
					saniqVersions.add(new Version(value));
				else if (name.equals("Category"))
				{
					for (NsmPatch.Category c : NsmPatch.Category.values())
					{
						if (c.name().equalsIgnoreCase(value))
							category = c;
					}
				}
			}
		}

		/**
		 * A patch without SANIQ_Version applies to every version.
		 */
		boolean appliesToAny(List<Version> versions)
		{
			if (saniqVersions.isEmpty())
				return true;
			for (Version v : saniqVersions)
			{
				if (versions.contains(v))
					return true;
			}
			return false;
		}
	}

	private static List<Element> children(Element parent, String name)
	{
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getNodeName())))
				result.add((Element) n);
		}
		return result;
	}

	// ------------------------------------------------------------------ nested types

	/**
	 * A model and the software version one or more of its systems run.
	 */
	public static class HardwareVersionPair
	{
		private final String hardware;
		private final String version;

		public HardwareVersionPair(String hardware, String version)
		{
			this.hardware = hardware;
			this.version = version;
		}

		public String getHardware()
		{
			return hardware;
		}

		public String getVersion()
		{
			return version;
		}
	}

	/**
	 * The catalogue lists nothing for a model.
	 */
	public static class PlatformNotFoundException extends RuntimeException
	{
		private static final long serialVersionUID = 1L;
		private final String model;

		public PlatformNotFoundException(String model)
		{
			super("The upgrade catalogue lists nothing for " + model);
			this.model = model;
		}

		public String getModel()
		{
			return model;
		}
	}

	/**
	 * The download directory has no room for the next file.
	 */
	public static class DiskFullException extends IOException
	{
		private static final long serialVersionUID = 1L;

		public DiskFullException(String directory)
		{
			super("No room left in " + directory);
		}
	}

	/**
	 * A file's download was broken off (by stopDownloading), so what depends on it is incomplete.
	 */
	public static class DependentProcessDownloadFileException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public DependentProcessDownloadFileException(String fileName)
		{
			super("The download of " + fileName + " was stopped");
		}
	}
}
