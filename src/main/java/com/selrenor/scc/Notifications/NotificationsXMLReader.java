package com.selrenor.scc.Notifications;

import com.selrenor.scc.nsmConfigGUI.SCC;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads notifications.xml, which lists the notifications on the download place and the
 * notification files that are obsolete:
 * <pre>
 * &lt;Notifications&gt;
 *   &lt;Notification&gt;
 *     &lt;Filename&gt;page.htm&lt;/Filename&gt;      the page shown, fetched from the download place
 *     &lt;Title&gt;...&lt;/Title&gt;
 *     &lt;Severity&gt;Urgent&lt;/Severity&gt;      Urgent, Recommended or Info
 *     &lt;Date&gt;2012-05-31&lt;/Date&gt;          yyyy-MM-dd
 *     &lt;SANIQ_Version&gt;9.5&lt;/SANIQ_Version&gt;  optional
 *   &lt;/Notification&gt;
 *   &lt;ObsoleteNotifications&gt;&lt;Filename&gt;old.htm&lt;/Filename&gt;&lt;/ObsoleteNotifications&gt;
 * &lt;/Notifications&gt;
 * </pre>
 * Like the upgrade catalogue reader it holds one document for the whole console.
 */
public class NotificationsXMLReader {
	private static final String JDK_DOCUMENT_BUILDER_FACTORY = "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl";

	/** The document last set, or null when it was missing or could not be read. */
	private static Document document = null;

	private NotificationsXMLReader() {
	}

	public static synchronized void setXmlByteArray(ArrayList<Byte> bytes) {
		byte[] b = new byte[(bytes == null) ? 0 : bytes.size()];
		for (int i = 0; i < b.length; i++) {
			b[i] = bytes.get(i);
		}
		parse(b);
	}

	/**
	 * Returns false when the file cannot be read or is no notifications document.
	 */
	public static synchronized boolean setXmlFromFile(File file) {
		try {
			parse(Files.readAllBytes(file.toPath()));
		} catch (Exception e) {
			document = null;
		}
		return document != null;
	}

	/**
	 * Whether the document last set was read as a notifications document.
	 */
	public static synchronized boolean isXmlFileGood() {
		return document != null;
	}

	/**
	 * New Notification objects for the notifications listed, in document order; empty when there
	 * is no good document.
	 */
	public static synchronized ArrayList<Notification> getAllNotifications() {
		ArrayList<Notification> result = new ArrayList<Notification>();
		if (document == null) {
			return result;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		for (Element e : children(document.getDocumentElement(), "Notification")) {
			Notification n = new Notification();
			n.setFilename(text(e, "Filename"));
			n.setTitle(text(e, "Title"));
			n.setSeverity(text(e, "Severity"));
			n.setSaniqVersion(text(e, "SANIQ_Version"));
			String date = text(e, "Date");
			if (date != null) {
				try {
					n.setDate(dateFormat.parse(date));
				} catch (ParseException x) {
					// left without a date
				}
			}
			if (n.getFilename() != null) {
				result.add(n);
			}
		}
		return result;
	}

	public static synchronized ArrayList<String> getObsoleteFilenames() {
		ArrayList<String> result = new ArrayList<String>();
		if (document == null) {
			return result;
		}
		for (Element list : children(document.getDocumentElement(), "ObsoleteNotifications")) {
			for (Element f : children(list, "Filename")) {
				result.add(f.getTextContent().trim());
			}
		}
		return result;
	}

	private static void parse(byte[] bytes) {
		document = null;
		if (bytes.length == 0) {
			return;
		}
		try {
			// The JDK's own parser: an older one on the class path may lack the settings used here.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(JDK_DOCUMENT_BUILDER_FACTORY, null);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(null);
			Document doc = builder.parse(new ByteArrayInputStream(bytes));
			if ("Notifications".equals(doc.getDocumentElement().getNodeName())) {
				document = doc;
			}
		} catch (Exception e) {
			SCC.commFile.writeStringWithNewLine("Cannot read the notifications XML: " + e, null);
		}
	}

	private static String text(Element parent, String name) {
		ArrayList<Element> found = children(parent, name);
		return found.isEmpty() ? null : found.get(0).getTextContent().trim();
	}

	private static ArrayList<Element> children(Element parent, String name) {
		ArrayList<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				result.add((Element) n);
			}
		}
		return result;
	}
}
