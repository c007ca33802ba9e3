// Stand-in storage node program: the node's CIM server, CIM-XML (DMTF DSP0200/DSP0201) over plain
// HTTP on the node's port 5988 and HTTPS on 5989, with Basic authentication against the node's
// admin users. It answers from the node's state (CimModel), keeps the node's event log (CimEvents)
// and exports an indication to every listener that subscribed when the log gets a new event.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.sblim.wbem.cim.CIMArgument;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMSimpleDateTime;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.xml.CimXml;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The ports are the node values cimPort and cimSecurePort (5988 and 5989 when not given); a port
 * that is taken is reported and left out, so the node's other services still start. Intrinsic
 * operations: EnumerateInstances, EnumerateInstanceNames, GetInstance, GetClass, CreateInstance,
 * ModifyInstance, DeleteInstance; extrinsic methods as the classes of CimModel define them.
 *
 * A change of a setting over CIM, and a set, add or del through the configuration service
 * (nodeAction), adds an event to the node's log. Each new event is exported as an
 * LHN_AlertAndEventIndication with SignalType "event" ("alarm" as well for an alert, and the
 * panel to refresh, "raid", "disk", "boot", "nic" or "fibre-channel", for a change of one) to the
 * handler of every subscription whose filter selects that class, on this node and on the other
 * running nodes of its management group.
 */
public class CimService implements Closeable
{
	public static final int PORT = 5988;
	public static final int SECURE_PORT = 5989;
	static final String INDICATION = "LHN_AlertAndEventIndication";

	private static final Map<Node, CimService> RUNNING = new IdentityHashMap<Node, CimService>();
	private static final Pattern FROM = Pattern.compile("(?i).*\\bFROM\\s+([A-Za-z0-9_]+).*");
	private static final AtomicInteger messageIds = new AtomicInteger();

	private final Node node;
	private final SSLContext tls;
	private final CimModel model;
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private ExecutorService workers;
	private ExecutorService exporter;

	public CimService(Node node, SSLContext tls, List<Section> groups)
	{
		this.node = node;
		this.tls = tls;
		this.model = new CimModel(node, groups);
	}

	public CimService start() throws IOException
	{
		CimEvents.prepare(node);
		workers = Executors.newCachedThreadPool(r -> daemon(r, "cim " + node.address()));
		exporter = Executors.newSingleThreadExecutor(r -> daemon(r, "cim indications " + node.address()));
		listen(false, node.getInt("cimPort", PORT));
		listen(true, node.getInt("cimSecurePort", SECURE_PORT));
		synchronized (RUNNING) {
			RUNNING.put(node, this);
		}
		return this;
	}

	private static Thread daemon(Runnable r, String name)
	{
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	private void listen(boolean secure, int port) throws IOException
	{
		InetSocketAddress addr = new InetSocketAddress(InetAddress.getByName(node.address()), port);
		HttpServer s;
		try {
			if (secure) {
				HttpsServer https = HttpsServer.create(addr, 50);
				https.setHttpsConfigurator(new HttpsConfigurator(tls));
				s = https;
			} else {
				s = HttpServer.create(addr, 50);
			}
		} catch (BindException e) {
			System.err.println("Stand-in node " + node.address() + ": CIM port " + port + " is taken, CIM over " + (secure ? "HTTPS" : "HTTP") + " is not served");
			return;
		}
		s.createContext("/", this::handle);
		s.setExecutor(workers);
		s.start();
		servers.add(s);
	}

	public void close()
	{
		for (HttpServer s : servers)
			s.stop(0);
		servers.clear();
		if (workers != null)
			workers.shutdownNow();
		if (exporter != null)
			exporter.shutdownNow();
		synchronized (RUNNING) {
			if (RUNNING.get(node) == this)
				RUNNING.remove(node);
		}
	}

	// ------------------------------------------------------------------ events

	/**
	 * Adds an event to the node's log and exports it to the subscribed listeners. Severity is
	 * "Critical", "Warning" (both alerts) or "Info".
	 */
	public static Map<String, String> raise(Node node, String sev, String eid, String esym, String component, String objectType,
		String object, String user, String message, String... panels)
	{
		Map<String, String> r = CimEvents.add(node, sev, eid, esym, component, objectType, object, user, message);
		List<String> signals = new ArrayList<String>();
		signals.add("event");
		if (CimEvents.isAlert(sev))
			signals.add("alarm");
		for (String p : panels)
			signals.add(p);
		signal(node, signals);
		return r;
	}

	/** A request that the configuration service has answered: a set, add or del that succeeded is an event. */
	static void nodeAction(Node node, String user, String request, String[] reply)
	{
		int colon = request.indexOf(':');
		String verb = colon < 0 ? "" : request.substring(0, colon);
		if (!verb.equals("set") && !verb.equals("add") && !verb.equals("del") || reply.length == 0 || !reply[reply.length - 1].startsWith("OK"))
			return;
		String path = request.substring(colon + 1);
		// The path names the setting down to its fourth part; what follows may be a value, even a password.
		String[] parts = path.split("/", -1);
		StringBuilder setting = new StringBuilder();
		for (int i = 1; i < Math.min(parts.length, 5); i++)
			setting.append('/').append(parts[i]);
		String host = node.get("hostname", "");
		String panel = path.contains("raid") ? "raid" : path.contains("/network/device/") ? "nic" : path.contains("/boot") || path.contains("bootdev") ? "boot"
			: path.contains("disk") ? "disk" : path.contains("/network/fc/") ? "fibre-channel" : null;
		String[] panels = panel == null ? new String[0] : new String[] { panel };
		if (verb.equals("set") && path.startsWith("/lhn/public/system/shutdown/") && !path.startsWith("/lhn/public/system/shutdown/cancel"))
			raise(node, "Warning", "10003", "SHUTDOWN_REQUESTED", "System", "Storage System", host, user,
				"Storage system " + host + " is going to " + (path.contains("reboot") ? "reboot" : "power off"), panels);
		else
			raise(node, "Info", "10001", "CONFIGURATION_CHANGED", "System", "Storage System", host, user,
				"Configuration of " + host + " changed: " + verb + " " + setting, panels);
	}

	private void settingChanged(String user, String className, String how)
	{
		if (className.startsWith("CIM_"))
			return;
		String host = node.get("hostname", "");
		raise(node, "Info", "10002", "SETTING_CHANGED", "System", "Storage System", host, user,
			"Setting " + className + " of " + host + " " + how + " by " + user);
	}

	/** Exports the signals to the handlers of the subscriptions on the node and its group's running nodes. */
	private static void signal(Node node, List<String> signals)
	{
		List<CimService> services = new ArrayList<CimService>();
		synchronized (RUNNING) {
			for (CimService s : RUNNING.values())
				if (s.node == node || (!node.managementGroup().equals(Node.NO_GROUP) && s.node.managementGroup().equals(node.managementGroup())))
					services.add(s);
		}
		Set<String> sent = new LinkedHashSet<String>();
		for (CimService s : services) {
			List<String> destinations = new ArrayList<String>();
			synchronized (s.node) {
				for (Map<String, String> sub : s.node.list("indicationSubscription")) {
					Map<String, String> f = s.node.find("indicationFilter", "name", sub.get("filter"));
					Map<String, String> h = s.node.find("indicationHandler", "name", sub.get("handler"));
					Matcher m = FROM.matcher(f == null ? "" : ConfigCommands.f(f, "query"));
					if (h != null && m.matches() && m.group(1).equalsIgnoreCase(INDICATION) && sent.add(h.get("destination")))
						destinations.add(h.get("destination"));
				}
			}
			for (String d : destinations)
				for (String sig : signals)
					s.exporter.execute(() -> export(d, sig));
		}
	}

	/** Posts one ExportIndication; a listener that is gone is left alone. */
	private static void export(String destination, String signalType)
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss.SSS'000+000'");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		CIMInstance ind = new CIMInstance(INDICATION);
		ind.setProperty("SignalType", CimModel.string(signalType));
		ind.setProperty("IndicationTime", new CIMValue(new CIMSimpleDateTime(f.format(new Date())), new CIMDataType(CIMDataType.DATETIME)));
		StringBuilder sb = new StringBuilder("<SIMPLEEXPREQ><EXPMETHODCALL NAME=\"ExportIndication\"><EXPPARAMVALUE NAME=\"NewIndication\">");
		CimXml.writeInstance(sb, ind);
		sb.append("</EXPPARAMVALUE></EXPMETHODCALL></SIMPLEEXPREQ>");
		byte[] body = CimXml.message(Integer.toString(messageIds.incrementAndGet()), sb.toString()).getBytes(StandardCharsets.UTF_8);
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(destination).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(10000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/xml; charset=\"utf-8\"");
			c.setRequestProperty("CIMExport", "MethodRequest");
			c.setRequestProperty("CIMExportMethod", "ExportIndication");
			c.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
			c.getResponseCode();
			readAll(c.getInputStream());
		} catch (IOException e) {
			// the listener is not there (any more)
		} finally {
			if (c != null)
				c.disconnect();
		}
	}

	// ------------------------------------------------------------------ requests

	private void handle(HttpExchange x) throws IOException
	{
		try {
			if (!"POST".equalsIgnoreCase(x.getRequestMethod())) {
				x.getResponseHeaders().set("Allow", "POST");
				x.sendResponseHeaders(405, -1);
				return;
			}
			String user = user(x.getRequestHeaders().getFirst("Authorization"));
			if (user == null) {
				x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"CIM " + node.address() + "\"");
				x.sendResponseHeaders(401, -1);
				return;
			}
			byte[] answer;
			try {
				answer = answer(readAll(x.getRequestBody()), user).getBytes(StandardCharsets.UTF_8);
			} catch (CIMException e) {
				x.getResponseHeaders().set("CIMError", "request-not-valid");
				x.sendResponseHeaders(400, -1);
				return;
			} catch (RuntimeException e) {
				System.err.println("Stand-in node " + node.address() + ": CIM request failed: " + e);
				e.printStackTrace();
				x.sendResponseHeaders(500, -1);
				return;
			}
			x.getResponseHeaders().set("Content-Type", "application/xml; charset=\"utf-8\"");
			x.getResponseHeaders().set("CIMOperation", "MethodResponse");
			x.sendResponseHeaders(200, answer.length);
			try (OutputStream out = x.getResponseBody()) {
				out.write(answer);
			}
		} finally {
			x.close();
		}
	}

	/** The admin user that the Basic credentials name, or null when they are wrong. */
	private String user(String authorization)
	{
		if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6))
			return null;
		String pair;
		try {
			pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int colon = pair.indexOf(':');
		if (colon < 0)
			return null;
		synchronized (node) {
			return node.admits(pair.substring(0, colon), pair.substring(colon + 1)) ? pair.substring(0, colon) : null;
		}
	}

	/** The CIM-XML answer to a request; a CIMException when the request is no CIM message. */
	private String answer(byte[] request, String user)
	{
		Element message = CimXml.child(CimXml.parse(request).getDocumentElement(), "MESSAGE");
		Element simple = CimXml.child(message, "SIMPLEREQ");
		Element intrinsic = CimXml.child(simple, "IMETHODCALL");
		Element extrinsic = CimXml.child(simple, "METHODCALL");
		// Only a SIMPLEREQ is answered in this stub. A MULTIREQ, or any message with neither
		// IMETHODCALL nor METHODCALL, throws here, and handle turns that into HTTP 400 with
		// CIMError "request-not-valid". DSP0200, by contrast, has a server that does not support
		// multiple requests answer a MULTIREQ with 501 and CIMError
		// "multiple-requests-unsupported".
		if (intrinsic == null && extrinsic == null)
			throw new CIMException("CIM_ERR_NOT_SUPPORTED", "Only simple requests are served");
		StringBuilder sb = new StringBuilder("<SIMPLERSP>");
		if (intrinsic != null)
			intrinsic(intrinsic, user, sb);
		else
			extrinsic(extrinsic, user, sb);
		sb.append("</SIMPLERSP>");
		return CimXml.message(message.getAttribute("ID"), sb.toString());
	}

	private void intrinsic(Element call, String user, StringBuilder sb)
	{
		String name = call.getAttribute("NAME");
		sb.append("<IMETHODRESPONSE NAME=\"").append(CimXml.escape(name)).append("\">");
		try {
			checkNamespace(CimXml.readLocalNamespacePath(CimXml.child(call, "LOCALNAMESPACEPATH")));
			Map<String, Element> params = new LinkedHashMap<String, Element>();
			for (Element p : CimXml.children(call, "IPARAMVALUE"))
				params.put(p.getAttribute("NAME"), p);
			StringBuilder ret = new StringBuilder();
			String changed = null;
			String className = null;
			synchronized (node) {
				if (name.equals("EnumerateInstances")) {
					for (CIMInstance i : model.enumerate(className(params))) {
						ret.append("<VALUE.NAMEDINSTANCE>");
						CimXml.writeInstanceName(ret, i.getObjectPath());
						CimXml.writeInstance(ret, i);
						ret.append("</VALUE.NAMEDINSTANCE>");
					}
				} else if (name.equals("EnumerateInstanceNames")) {
					for (CIMInstance i : model.enumerate(className(params)))
						CimXml.writeInstanceName(ret, i.getObjectPath());
				} else if (name.equals("GetInstance")) {
					CimXml.writeInstance(ret, model.get(instanceName(params, "InstanceName")));
				} else if (name.equals("GetClass")) {
					CimXml.writeClass(ret, model.cimClass(className(params)));
				} else if (name.equals("CreateInstance")) {
					CIMInstance i = CimXml.readInstance(required(CimXml.child(params.get("NewInstance"), "INSTANCE"), "NewInstance"));
					CimXml.writeInstanceName(ret, model.create(i));
					className = i.getClassName();
					changed = "created";
				} else if (name.equals("ModifyInstance")) {
					Element named = required(CimXml.child(params.get("ModifiedInstance"), "VALUE.NAMEDINSTANCE"), "ModifiedInstance");
					CIMObjectPath path = CimXml.readInstanceName(required(CimXml.child(named, "INSTANCENAME"), "ModifiedInstance"));
					model.modify(path, CimXml.readInstance(required(CimXml.child(named, "INSTANCE"), "ModifiedInstance")));
					className = path.getObjectName();
					changed = "changed";
				} else if (name.equals("DeleteInstance")) {
					CIMObjectPath path = instanceName(params, "InstanceName");
					model.delete(path);
					className = path.getObjectName();
					changed = "deleted";
				} else {
					throw new CIMException("CIM_ERR_NOT_SUPPORTED", "The operation " + name + " is not served");
				}
			}
			if (changed != null)
				settingChanged(user, className, changed);
			if (!name.equals("ModifyInstance") && !name.equals("DeleteInstance"))
				sb.append("<IRETURNVALUE>").append(ret).append("</IRETURNVALUE>");
		} catch (RuntimeException e) {
			CimXml.writeError(sb, error(e));
		}
		sb.append("</IMETHODRESPONSE>");
	}

	private void extrinsic(Element call, String user, StringBuilder sb)
	{
		String name = call.getAttribute("NAME");
		sb.append("<METHODRESPONSE NAME=\"").append(CimXml.escape(name)).append("\">");
		try {
			Element target = CimXml.child(call, "LOCALINSTANCEPATH");
			CIMObjectPath path = CimXml.readReference(target != null ? target : required(CimXml.child(call, "LOCALCLASSPATH"), "LOCALCLASSPATH"));
			checkNamespace(path.getNameSpace());
			Map<String, CIMValue> in = new LinkedHashMap<String, CIMValue>();
			for (Element p : CimXml.children(call, "PARAMVALUE"))
				in.put(p.getAttribute("NAME"), CimXml.readValue(p, CIMDataType.forTypeName(p.getAttribute("PARAMTYPE"), false)));
			List<CIMArgument> out = new ArrayList<CIMArgument>();
			CIMValue ret;
			synchronized (node) {
				ret = model.invoke(path, name, in, out);
			}
			if (name.equals("StartService") || name.equals("StopService"))
				settingChanged(user, path.getObjectName(), name.equals("StartService") ? "started" : "stopped");
			CimXml.writeParamValue(sb, "RETURNVALUE", new CIMArgument(null, ret));
			for (CIMArgument a : out)
				CimXml.writeParamValue(sb, "PARAMVALUE", a);
		} catch (RuntimeException e) {
			CimXml.writeError(sb, error(e));
		}
		sb.append("</METHODRESPONSE>");
	}

	private static CIMException error(RuntimeException e)
	{
		if (e instanceof CIMException)
			return (CIMException) e;
		if (e instanceof IllegalArgumentException)
			return new CIMException("CIM_ERR_INVALID_PARAMETER", e.getMessage());
		return new CIMException(CIMException.CIM_ERR_FAILED, e.toString());
	}

	private static void checkNamespace(String nameSpace)
	{
		if (!CimModel.NAMESPACE.equalsIgnoreCase(nameSpace))
			throw new CIMException("CIM_ERR_INVALID_NAMESPACE", "No namespace " + nameSpace);
	}

	private static Element required(Element e, String what)
	{
		if (e == null)
			throw new CIMException("CIM_ERR_INVALID_PARAMETER", "The parameter " + what + " is missing");
		return e;
	}

	private static String className(Map<String, Element> params)
	{
		return required(CimXml.child(params.get("ClassName"), "CLASSNAME"), "ClassName").getAttribute("NAME");
	}

	private static CIMObjectPath instanceName(Map<String, Element> params, String param)
	{
		return CimXml.readInstanceName(required(CimXml.child(params.get(param), "INSTANCENAME"), param));
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
