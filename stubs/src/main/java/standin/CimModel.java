// Stand-in storage node program: the CIM classes that the node's CIM service (CimService) holds.
// Each class reads its instances from the node's state and writes changes back to it: the same
// values and lists that the configuration service serves (DNS, e-mail, SNMP and traps), and
// further values of the node (see the list of classes below).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import org.sblim.wbem.cim.CIMArgument;
import org.sblim.wbem.cim.CIMClass;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.cim.UnsignedInt16;
import org.sblim.wbem.cim.UnsignedInt32;

/**
 * The classes and where their values live in the node's state (node values, and lists of
 * records; a list inside a value is separated by '|' or, for numbers, ','):
 * <pre>
 * LHN_DNSProtocolEndpoint            dnsDomain, dnsSuffixes (space-separated)
 * LHN_DNSRemoteServiceAccessPoint    dnsServers (space-separated), one instance a server
 * LHN_EmailServerSetting             smtpServer, smtpPort, smtpSender
 * LHN_EmailNotificationPolicy        list emailRecipient: address severities verbosity locale
 * LHN_SyslogNotificationPolicy       list syslogPolicy: host severities
 * LHN_SNMPService                    snmpContact, snmpLocation, snmpEnabled; StartService, StopService
 * LHN_SNMPCommunityString            list snmpCommunity: community host mask
 * LHN_SNMPTrapTarget                 list trapSink: host version (v1, v2c); trapCommunity
 * LHN_SnmpNotificationPolicy         snmpTrapSeverities, snmpTrapVerbosity
 * LHN_AlertAndEventPolicy            eventAgingMonths
 * LHN_AlertAndEventLog               list event (CimEvents); GetRecords, GetNextRecords
 * LHN_ActiveDirectoryAccount         adUser, adPassword, adHosts, adBaseDn, adContexts
 * LHN_ActiveDirectoryService         list adServer (the directories the node can reach): host
 *                                    baseDn user password groups ("group=user,user|group=...");
 *                                    QueryGroups, QueryBaseDN, TestConfiguration
 * LHN_StorageVolume                  the volumes of the node's management group (groups.txt)
 * LHN_MgmtGroupStorageConfigurationCapabilities  GetManagedSnapshotServer: the application
 *                                    server (fields appServer appType appVersion of a server of
 *                                    the group) that has access to the volume
 * LHN_ModuleComputerSystem           hostname, the fibre channel status values
 * LHN_PerformanceStatisticsService   GatherStatistics: values "statistic/&lt;name&gt;", else worked out
 *                                    from the node's state (CimStatistics)
 * LHN_ModuleUtilitiesService         RunUtility (support information), Get*SupportBundleFileName
 * CIM_IndicationFilter, CIM_ListenerDestinationCIMXML, CIM_IndicationSubscription
 *                                    lists indicationFilter, indicationHandler, indicationSubscription
 * </pre>
 * Every call holds the node's lock.
 */
final class CimModel
{
	static final String NAMESPACE = "/root/cimv2";
	/** Records a GetRecords call answers at most; the rest follow by GetNextRecords. */
	static final int PAGE = 100;
	/** Raw bytes of support information that one RunUtility call answers at most. */
	static final int CHUNK = 48 * 1024;

	final Node node;
	private final List<Section> groups;
	private final Map<String, Kind> kinds = new LinkedHashMap<String, Kind>();
	private final Map<String, List<String>> iterations = new HashMap<String, List<String>>();
	private final Map<String, byte[]> bundles = new HashMap<String, byte[]>();
	private long nextId = 1;

	CimModel(Node node, List<Section> groups)
	{
		this.node = node;
		this.groups = groups;
		define();
	}

	// ------------------------------------------------------------------ operations

	Kind kind(String className)
	{
		Kind k = className == null ? null : kinds.get(className.toLowerCase());
		if (k == null)
			throw new CIMException("CIM_ERR_INVALID_CLASS", "No class " + className);
		return k;
	}

	List<CIMInstance> enumerate(String className)
	{
		return kind(className).instances(this);
	}

	/** The instance a path names; a path without keys names the class's first instance. */
	CIMInstance get(CIMObjectPath path)
	{
		for (CIMInstance i : enumerate(path.getObjectName()))
			if (path.getKeys().isEmpty() || sameName(path, i.getObjectPath()))
				return i;
		throw new CIMException("CIM_ERR_NOT_FOUND", "No instance " + path);
	}

	CIMObjectPath create(CIMInstance instance)
	{
		return kind(instance.getClassName()).create(this, instance);
	}

	void modify(CIMObjectPath path, CIMInstance instance)
	{
		kind(path.getObjectName()).modify(this, get(path), instance);
	}

	void delete(CIMObjectPath path)
	{
		kind(path.getObjectName()).delete(this, get(path));
	}

	CIMClass cimClass(String className)
	{
		Kind k = kind(className);
		CIMClass c = new CIMClass(k.name);
		for (Field f : k.fields)
			c.getProperties().add(new CIMProperty(f.prop, new CIMValue(null, f.type())));
		return c;
	}

	CIMValue invoke(CIMObjectPath path, String method, Map<String, CIMValue> in, List<CIMArgument> out)
	{
		Kind k = kind(path.getObjectName());
		return k.invoke(this, path.getKeys().isEmpty() ? null : get(path), method, in, out);
	}

	/** Same class and same keys (a reference key compared the same way); host and namespace aside. */
	static boolean sameName(CIMObjectPath a, CIMObjectPath b)
	{
		if (a == null || b == null || !a.getObjectName().equalsIgnoreCase(b.getObjectName()) || a.getKeys().size() != b.getKeys().size())
			return false;
		for (CIMProperty k : a.getKeys()) {
			CIMProperty o = b.getKey(k.getName());
			Object v = k.getValue() == null ? null : k.getValue().getValue();
			Object w = o == null || o.getValue() == null ? null : o.getValue().getValue();
			if (o == null || (v instanceof CIMObjectPath ? !sameName((CIMObjectPath) v, w instanceof CIMObjectPath ? (CIMObjectPath) w : null)
				: !String.valueOf(v).equals(String.valueOf(w))))
				return false;
		}
		return true;
	}

	// ------------------------------------------------------------------ values

	/** One property of a class and the node value or record field it is kept in. */
	static final class Field
	{
		final String prop;
		final String key;
		final String base;
		final boolean array;
		final String sep;

		/** "Prop=key:type"; an array type is "type[]" or, with its separator, e.g. "string[ ]". */
		Field(String spec)
		{
			int eq = spec.indexOf('=');
			int colon = spec.lastIndexOf(':');
			prop = spec.substring(0, eq);
			key = spec.substring(eq + 1, colon);
			String t = spec.substring(colon + 1);
			array = t.endsWith("]");
			base = array ? t.substring(0, t.indexOf('[')) : t;
			String s = array ? t.substring(t.indexOf('[') + 1, t.length() - 1) : "";
			sep = s.length() > 0 ? s : base.equals("string") ? "|" : ",";
		}

		CIMDataType type()
		{
			return CIMDataType.forTypeName(base, array);
		}

		/** The CIM value of a stored text. */
		CIMValue value(String stored)
		{
			String v = stored == null ? "" : stored;
			if (!array)
				return new CIMValue(scalar(v), type());
			Vector<Object> l = new Vector<Object>();
			for (String p : split(v, sep))
				l.add(scalar(p));
			return new CIMValue(l, type());
		}

		private Object scalar(String v)
		{
			if (base.equals("uint16"))
				return new UnsignedInt16(v.trim().length() == 0 ? 0 : Integer.parseInt(v.trim()));
			if (base.equals("uint32"))
				return new UnsignedInt32(v.trim().length() == 0 ? 0 : Long.parseLong(v.trim()));
			if (base.equals("boolean"))
				return Boolean.valueOf(ConfigCommands.yes(v));
			return v;
		}

		/** The text to store for a CIM value. */
		String stored(CIMValue value)
		{
			Object o = value == null ? null : value.getValue();
			if (o == null)
				return "";
			if (!(o instanceof Collection) && !(o instanceof Object[]))
				return text(o);
			List<String> parts = new ArrayList<String>();
			for (Object e : o instanceof Collection ? (Collection<?>) o : Arrays.asList((Object[]) o))
				if (e != null && text(e).trim().length() > 0)
					parts.add(text(e));
			return ConfigCommands.join(parts, sep);
		}

		private static String text(Object o)
		{
			if (o instanceof Boolean)
				return ((Boolean) o).booleanValue() ? "true" : "false";
			return o.toString();
		}
	}

	static List<String> split(String v, String sep)
	{
		List<String> out = new ArrayList<String>();
		for (String p : sep.equals(" ") ? v.trim().split("\\s+") : v.split(java.util.regex.Pattern.quote(sep)))
			if (p.trim().length() > 0)
				out.add(p.trim());
		return out;
	}

	static CIMValue string(String v)
	{
		return new CIMValue(v, new CIMDataType(CIMDataType.STRING));
	}

	static CIMValue strings(List<String> v)
	{
		return new CIMValue(new Vector<String>(v), CIMDataType.forTypeName("string", true));
	}

	static CIMValue uint32(long v)
	{
		return new CIMValue(new UnsignedInt32(v), new CIMDataType(CIMDataType.UINT32));
	}

	static CIMValue uint16(int v)
	{
		return new CIMValue(new UnsignedInt16(v), new CIMDataType(CIMDataType.UINT16));
	}

	static CIMValue sint32(int v)
	{
		return new CIMValue(Integer.valueOf(v), new CIMDataType(CIMDataType.SINT32));
	}

	/** A new instance of the class whose one key has the value. */
	static CIMInstance instance(String className, String keyProp, String keyValue)
	{
		CIMInstance i = new CIMInstance(className);
		CIMObjectPath p = new CIMObjectPath(className, NAMESPACE);
		p.addKey(keyProp, string(keyValue));
		i.setProperty(keyProp, string(keyValue));
		i.getProperty(keyProp).setKey(true);
		i.setObjectPath(p);
		return i;
	}

	/** The text of a property of an instance sent by a client; "" when missing or null. */
	static String text(CIMInstance i, String prop)
	{
		CIMProperty p = i == null ? null : i.getProperty(prop);
		Object o = p == null || p.getValue() == null ? null : p.getValue().getValue();
		return o == null ? "" : o.toString();
	}

	static boolean has(CIMInstance i, String prop)
	{
		return i.getProperty(prop) != null;
	}

	static List<String> texts(CIMValue v)
	{
		List<String> out = new ArrayList<String>();
		Object o = v == null ? null : v.getValue();
		if (o instanceof Collection || o instanceof Object[])
			for (Object e : o instanceof Collection ? (Collection<?>) o : Arrays.asList((Object[]) o))
				out.add(e == null ? "" : e.toString());
		else if (o != null)
			out.add(o.toString());
		return out;
	}

	// ------------------------------------------------------------------ kinds of classes

	/** A CIM class of the node. The default of each operation refuses it. */
	abstract static class Kind
	{
		final String name;
		final List<Field> fields = new ArrayList<Field>();

		Kind(String name, String... fieldSpecs)
		{
			this.name = name;
			for (String s : fieldSpecs)
				fields.add(new Field(s));
		}

		abstract List<CIMInstance> instances(CimModel m);

		CIMObjectPath create(CimModel m, CIMInstance i)
		{
			throw new CIMException("CIM_ERR_NOT_SUPPORTED", "Instances of " + name + " cannot be created");
		}

		void modify(CimModel m, CIMInstance old, CIMInstance i)
		{
			throw new CIMException("CIM_ERR_NOT_SUPPORTED", "Instances of " + name + " cannot be changed");
		}

		void delete(CimModel m, CIMInstance old)
		{
			throw new CIMException("CIM_ERR_NOT_SUPPORTED", "Instances of " + name + " cannot be deleted");
		}

		CIMValue invoke(CimModel m, CIMInstance target, String method, Map<String, CIMValue> in, List<CIMArgument> out)
		{
			throw new CIMException("CIM_ERR_METHOD_NOT_FOUND", "No method " + method + " in " + name);
		}
	}

	/**
	 * A class with one instance, kept in node values. It exists while one of the "presence" values
	 * is set (always, when none is named); a delete empties those values.
	 */
	static class ValueKind extends Kind
	{
		private final String[] presence;

		ValueKind(String name, String[] presence, String... fieldSpecs)
		{
			super(name, fieldSpecs);
			this.presence = presence;
		}

		boolean exists(CimModel m)
		{
			for (String p : presence)
				if (m.node.get(p, "").trim().length() > 0)
					return true;
			return presence.length == 0;
		}

		List<CIMInstance> instances(CimModel m)
		{
			List<CIMInstance> l = new ArrayList<CIMInstance>();
			if (exists(m)) {
				CIMInstance i = instance(name, "InstanceID", m.node.get("serial", m.node.address()));
				for (Field f : fields)
					i.setProperty(f.prop, f.value(m.node.get(f.key, "")));
				l.add(i);
			}
			return l;
		}

		CIMObjectPath create(CimModel m, CIMInstance i)
		{
			if (presence.length == 0)
				return super.create(m, i);
			if (exists(m))
				throw new CIMException("CIM_ERR_ALREADY_EXISTS", name + " is already set");
			modify(m, null, i);
			return instance(name, "InstanceID", m.node.get("serial", m.node.address())).getObjectPath();
		}

		void modify(CimModel m, CIMInstance old, CIMInstance i)
		{
			if (fields.isEmpty())
				super.modify(m, old, i);
			for (Field f : fields)
				if (has(i, f.prop))
					m.node.set(f.key, f.stored(i.getProperty(f.prop).getValue()));
		}

		void delete(CimModel m, CIMInstance old)
		{
			if (presence.length == 0)
				super.delete(m, old);
			for (String p : presence)
				m.node.set(p, "");
		}
	}

	/** A class with one instance a record of a node list; the key "Name" joins the key fields. */
	static class ListKind extends Kind
	{
		final String list;
		private final String[] keyFields;

		ListKind(String name, String list, String[] keyFields, String... fieldSpecs)
		{
			super(name, fieldSpecs);
			this.list = list;
			this.keyFields = keyFields;
		}

		String key(Map<String, String> r)
		{
			List<String> parts = new ArrayList<String>();
			for (String k : keyFields)
				parts.add(ConfigCommands.f(r, k));
			return ConfigCommands.join(parts, "/");
		}

		List<CIMInstance> instances(CimModel m)
		{
			List<CIMInstance> l = new ArrayList<CIMInstance>();
			for (Map<String, String> r : m.node.list(list)) {
				CIMInstance i = instance(name, "Name", key(r));
				read(m, r, i);
				l.add(i);
			}
			return l;
		}

		void read(CimModel m, Map<String, String> r, CIMInstance i)
		{
			for (Field f : fields)
				i.setProperty(f.prop, f.value(r.get(f.key)));
		}

		void write(CimModel m, CIMInstance i, Map<String, String> r)
		{
			for (Field f : fields)
				if (has(i, f.prop))
					r.put(f.key, f.stored(i.getProperty(f.prop).getValue()));
		}

		Map<String, String> record(CimModel m, CIMInstance old)
		{
			for (Map<String, String> r : m.node.list(list))
				if (key(r).equals(text(old, "Name")))
					return r;
			throw new CIMException("CIM_ERR_NOT_FOUND", "No instance " + old.getObjectPath());
		}

		CIMObjectPath create(CimModel m, CIMInstance i)
		{
			Map<String, String> r = new LinkedHashMap<String, String>();
			write(m, i, r);
			for (String k : keyFields)
				if (ConfigCommands.f(r, k).length() == 0)
					throw new CIMException("CIM_ERR_INVALID_PARAMETER", name + ": \"" + k + "\" is missing");
			for (Map<String, String> o : m.node.list(list))
				if (key(o).equals(key(r)))
					throw new CIMException("CIM_ERR_ALREADY_EXISTS", name + " \"" + key(r) + "\" exists already");
			m.node.list(list).add(r);
			return instance(name, "Name", key(r)).getObjectPath();
		}

		void modify(CimModel m, CIMInstance old, CIMInstance i)
		{
			write(m, i, record(m, old));
		}

		void delete(CimModel m, CIMInstance old)
		{
			m.node.list(list).remove(record(m, old));
		}
	}

	private void add(Kind k)
	{
		kinds.put(k.name.toLowerCase(), k);
	}

	private static final String[] NONE = {};

	private void define()
	{
		add(new ValueKind("LHN_DNSProtocolEndpoint", new String[] { "dnsDomain", "dnsSuffixes" },
			"DomainName=dnsDomain:string", "DNSSuffixesToAppend=dnsSuffixes:string[ ]"));
		add(new Kind("LHN_DNSRemoteServiceAccessPoint", "AccessInfo=dnsServers:string") {
			List<CIMInstance> instances(CimModel m)
			{
				List<CIMInstance> l = new ArrayList<CIMInstance>();
				for (String s : split(m.node.get("dnsServers", ""), " ")) {
					CIMInstance i = instance(name, "Name", s);
					i.setProperty("AccessInfo", string(s));
					l.add(i);
				}
				return l;
			}

			CIMObjectPath create(CimModel m, CIMInstance i)
			{
				String s = text(i, "AccessInfo").trim();
				List<String> servers = split(m.node.get("dnsServers", ""), " ");
				if (s.length() == 0 || s.contains(" "))
					throw new CIMException("CIM_ERR_INVALID_PARAMETER", "Bad DNS server \"" + s + "\"");
				if (servers.contains(s))
					throw new CIMException("CIM_ERR_ALREADY_EXISTS", "DNS server \"" + s + "\" is already in the list");
				servers.add(s);
				m.node.set("dnsServers", ConfigCommands.join(servers, " "));
				return instance(name, "Name", s).getObjectPath();
			}

			void modify(CimModel m, CIMInstance old, CIMInstance i)
			{
				List<String> servers = split(m.node.get("dnsServers", ""), " ");
				servers.set(servers.indexOf(text(old, "Name")), text(i, "AccessInfo").trim());
				m.node.set("dnsServers", ConfigCommands.join(servers, " "));
			}

			void delete(CimModel m, CIMInstance old)
			{
				List<String> servers = split(m.node.get("dnsServers", ""), " ");
				servers.remove(text(old, "Name"));
				m.node.set("dnsServers", ConfigCommands.join(servers, " "));
			}
		});
		add(new ValueKind("LHN_EmailServerSetting", new String[] { "smtpServer", "smtpSender" },
			"IPAddressOrHostname=smtpServer:string", "PortNumber=smtpPort:uint32", "SenderAddress=smtpSender:string"));
		add(new ListKind("LHN_EmailNotificationPolicy", "emailRecipient", new String[] { "address" },
			"EmailAddress=address:string", "Severities=severities:uint16[]", "Verbosity=verbosity:uint16", "Locale=locale:string"));
		add(new ListKind("LHN_SyslogNotificationPolicy", "syslogPolicy", new String[] { "host" },
			"IPAddressOrHostname=host:string", "Severities=severities:uint16[]"));
		add(new ValueKind("LHN_SNMPService", NONE, "PrimaryOwnerContact=snmpContact:string", "Location=snmpLocation:string",
			"Started=snmpEnabled:boolean") {
			List<CIMInstance> instances(CimModel m)
			{
				List<CIMInstance> l = super.instances(m);
				boolean on = ConfigCommands.yes(m.node.get("snmpEnabled"));
				l.get(0).setProperty("StatusDescriptions", string("snmpd: " + (on ? "running" : "stopped") + " (" + m.node.get("hostname", "") + ")"));
				return l;
			}

			void modify(CimModel m, CIMInstance old, CIMInstance i)
			{
				// Started changes through StartService and StopService only.
				for (Field f : fields)
					if (!f.prop.equals("Started") && has(i, f.prop))
						m.node.set(f.key, f.stored(i.getProperty(f.prop).getValue()));
			}

			CIMValue invoke(CimModel m, CIMInstance target, String method, Map<String, CIMValue> in, List<CIMArgument> out)
			{
				if (!method.equals("StartService") && !method.equals("StopService"))
					return super.invoke(m, target, method, in, out);
				m.node.set("snmpEnabled", String.valueOf(method.equals("StartService")));
				return uint32(0);
			}
		});
		add(new ListKind("LHN_SNMPCommunityString", "snmpCommunity", new String[] { "community", "host" },
			"CommunityString=community:string", "IPAddressOrHostname=host:string", "SubnetMask=mask:string"));
		add(new ListKind("LHN_SNMPTrapTarget", "trapSink", new String[] { "host" }, "AccessInfo=host:string",
			"SNMPVersion=version:uint16", "CommunityString=trapCommunity:string") {
			void read(CimModel m, Map<String, String> r, CIMInstance i)
			{
				i.setProperty("AccessInfo", string(ConfigCommands.f(r, "host")));
				i.setProperty("SNMPVersion", uint16(ConfigCommands.f(r, "version").equals("v1") ? 1 : 2));
				i.setProperty("CommunityString", string(m.node.get("trapCommunity", "")));
			}

			void write(CimModel m, CIMInstance i, Map<String, String> r)
			{
				if (has(i, "AccessInfo"))
					r.put("host", text(i, "AccessInfo").trim());
				if (has(i, "SNMPVersion"))
					r.put("version", text(i, "SNMPVersion").equals("1") ? "v1" : "v2c");
				if (has(i, "CommunityString"))
					m.node.set("trapCommunity", text(i, "CommunityString"));
			}
		});
		add(new ValueKind("LHN_SnmpNotificationPolicy", new String[] { "snmpTrapSeverities" },
			"Severities=snmpTrapSeverities:uint16[]", "Verbosity=snmpTrapVerbosity:uint16"));
		add(new ValueKind("LHN_AlertAndEventPolicy", new String[] { "eventAgingMonths" }, "AgingMonths=eventAgingMonths:uint16") {
			void modify(CimModel m, CIMInstance old, CIMInstance i)
			{
				super.modify(m, old, i);
				CimEvents.age(m.node);
			}
		});
		add(new ValueKind("LHN_AlertAndEventLog", NONE) {
			CIMValue invoke(CimModel m, CIMInstance target, String method, Map<String, CIMValue> in, List<CIMArgument> out)
			{
				List<String> records;
				if (method.equals("GetRecords")) {
					try {
						records = CimEvents.select(m.node, texts(in.get("OptionArray")));
					} catch (IllegalArgumentException e) {
						throw new CIMException("CIM_ERR_INVALID_PARAMETER", e.getMessage());
					}
				} else if (method.equals("GetNextRecords")) {
					records = m.iterations.remove(one(in.get("IterationIdentifier")));
					if (records == null)
						throw new CIMException("CIM_ERR_INVALID_PARAMETER", "Unknown IterationIdentifier \"" + one(in.get("IterationIdentifier")) + "\"");
				} else {
					return super.invoke(m, target, method, in, out);
				}
				String id = "";
				if (records.size() > PAGE) {
					id = m.node.address() + "-" + m.nextId++;
					m.iterations.put(id, new ArrayList<String>(records.subList(PAGE, records.size())));
					records = records.subList(0, PAGE);
				}
				out.add(new CIMArgument("AlertEvents", strings(records)));
				out.add(new CIMArgument("IterationIdentifier", string(id)));
				return uint32(id.length() > 0 ? 1 : 0);
			}
		});
		add(new ValueKind("LHN_ModuleComputerSystem", NONE, "ElementName=hostname:string",
			"FCCapable=/lhn/public/network/fc/status/capable:boolean", "FCEnabled=/lhn/public/network/fc/status/enabled:boolean") {
			void modify(CimModel m, CIMInstance old, CIMInstance i)
			{
				throw new CIMException("CIM_ERR_NOT_SUPPORTED", "Instances of " + name + " cannot be changed");
			}
		});
		add(new ValueKind("LHN_PerformanceStatisticsService", NONE) {
			CIMValue invoke(CimModel m, CIMInstance target, String method, Map<String, CIMValue> in, List<CIMArgument> out)
			{
				if (!method.equals("GatherStatistics"))
					return super.invoke(m, target, method, in, out);
				List<String> values = new ArrayList<String>();
				// the statistics of one call are gathered at one time
				long now = System.currentTimeMillis();
				for (String s : texts(in.get("StatisticNames"))) {
					String v = m.node.get("statistic/" + s);
					v = v == null ? CimStatistics.answer(m, s, now) : v + ":" + now + ":" + CimStatistics.START;
					values.add(v == null ? "N/A" : v);
				}
				out.add(new CIMArgument("StatisticValues", strings(values)));
				return uint32(0);
			}
		});
		add(new ValueKind("LHN_ModuleUtilitiesService", NONE) {
			CIMValue invoke(CimModel m, CIMInstance target, String method, Map<String, CIMValue> in, List<CIMArgument> out)
			{
				String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				if (method.equals("GetNsmSupportBundleFileName")) {
					out.add(new CIMArgument("FileName", string("Support " + m.node.get("hostname", "") + " " + stamp)));
					return uint32(0);
				}
				if (method.equals("GetGroupSupportBundleFileName")) {
					out.add(new CIMArgument("FileName", string("Support " + CimEvents.group(m.node) + " " + stamp)));
					return uint32(0);
				}
				if (!method.equals("RunUtility"))
					return super.invoke(m, target, method, in, out);
				return m.runUtility(one(in.get("Command")), in.get("ContinuationContext"), out);
			}
		});
		add(new ValueKind("LHN_ActiveDirectoryAccount", NONE, "UserID=adUser:string", "UserPassword=adPassword:string[]",
			"Host=adHosts:string[]", "Name=adBaseDn:string", "SeeAlso=adContexts:string[]") {
			List<CIMInstance> instances(CimModel m)
			{
				List<CIMInstance> l = super.instances(m);
				// The bind password is never read back.
				l.get(0).setProperty("UserPassword", strings(new ArrayList<String>()));
				return l;
			}

			void delete(CimModel m, CIMInstance old)
			{
				// The one account stays, emptied.
				for (Field f : fields)
					m.node.set(f.key, "");
			}
		});
		add(new ValueKind("LHN_ActiveDirectoryService", NONE) {
			CIMValue invoke(CimModel m, CIMInstance target, String method, Map<String, CIMValue> in, List<CIMArgument> out)
			{
				if (method.equals("QueryBaseDN")) {
					Map<String, String> dir = m.directory(texts(in.get("HostName")));
					if (dir == null)
						return uint32(1);
					out.add(new CIMArgument("BaseDN", string(ConfigCommands.f(dir, "baseDn"))));
					return uint32(0);
				}
				if (method.equals("QueryGroups")) {
					Map<String, String> dir = m.directory(split(m.node.get("adHosts", ""), "|"));
					if (dir == null)
						return uint32(1);
					String user = one(in.get("UserName"));
					List<String> found = new ArrayList<String>();
					for (String g : split(ConfigCommands.f(dir, "groups"), "|")) {
						int eq = g.indexOf('=');
						if (eq > 0 && split(g.substring(eq + 1), ",").contains(user))
							found.add(g.substring(0, eq));
					}
					out.add(new CIMArgument("Groups", strings(found)));
					return uint32(0);
				}
				if (!method.equals("TestConfiguration"))
					return super.invoke(m, target, method, in, out);
				String user = one(in.get("BindUsername"));
				String password = one(in.get("BindPassword"));
				String baseDn = one(in.get("BaseDn"));
				List<String> hosts = texts(in.get("HostAddress"));
				if (m.node.managementGroup().equals(Node.NO_GROUP))
					return uint32(0x8001);
				if (user.length() == 0)
					return uint32(0x8004);
				if (password.length() == 0)
					return uint32(0x8003);
				if (baseDn.length() == 0)
					return uint32(0x8005);
				if (hosts.isEmpty())
					return uint32(0x8006);
				for (String h : hosts)
					if (!h.matches("[A-Za-z0-9.:\\-]+"))
						return uint32(0x8007);
				Map<String, String> dir = m.directory(hosts);
				boolean valid = dir != null && user.equals(dir.get("user")) && password.equals(dir.get("password"))
					&& baseDn.equalsIgnoreCase(ConfigCommands.f(dir, "baseDn"));
				out.add(new CIMArgument("IsValidConfiguration", new CIMValue(Boolean.valueOf(valid), new CIMDataType(CIMDataType.BOOLEAN))));
				return uint32(0);
			}
		});
		add(new Kind("LHN_StorageVolume", "ElementName=name:string") {
			List<CIMInstance> instances(CimModel m)
			{
				List<CIMInstance> l = new ArrayList<CIMInstance>();
				ManagerGroup g = m.group();
				if (g != null)
					for (Map<String, String> v : g.list("volume"))
						if (!ConfigCommands.yes(v.get("readOnly")) && !ConfigCommands.yes(v.get("scratch"))) {
							CIMInstance i = instance(name, "DeviceID", v.get("id"));
							i.setProperty("ElementName", string(ConfigCommands.f(v, "name")));
							l.add(i);
						}
				return l;
			}
		});
		add(new ValueKind("LHN_MgmtGroupStorageConfigurationCapabilities", NONE) {
			CIMValue invoke(CimModel m, CIMInstance target, String method, Map<String, CIMValue> in, List<CIMArgument> out)
			{
				if (!method.equals("GetManagedSnapshotServer"))
					return super.invoke(m, target, method, in, out);
				Object ref = in.get("SourceVolume") == null ? null : in.get("SourceVolume").getValue();
				ManagerGroup g = m.group();
				if (!(ref instanceof CIMObjectPath) || g == null)
					return uint32(32768);
				String id = text(m.get((CIMObjectPath) ref), "DeviceID");
				for (Map<String, String> acl : g.list("acl"))
					if (id.equals(acl.get("volume")))
						for (Map<String, String> s : g.list("server"))
							if (ConfigCommands.f(s, "appServer").length() > 0 && ConfigCommands.f(acl, "volumeList").equals(s.get("volumeList"))) {
								boolean vss = !ConfigCommands.f(s, "appType").equalsIgnoreCase("VMware");
								out.add(new CIMArgument("IpAddressOrHostname", string(s.get("appServer"))));
								out.add(new CIMArgument("Port", uint16(5989)));
								out.add(new CIMArgument("ManagedType", uint16(vss ? 0 : 1)));
								out.add(new CIMArgument("Version", string(ConfigCommands.f(s, "appVersion"))));
								out.add(new CIMArgument("AuthGroupId", string(s.get("id"))));
								Map<String, String> vol = g.find("volume", "id", id);
								out.add(new CIMArgument("OtherVolumeInfo", string(ConfigCommands.f(vol, "iqn").length() > 0 ? vol.get("iqn") : vol.get("name"))));
								return uint32(0);
							}
				return uint32(32768);
			}
		});
		add(new ListKind("CIM_IndicationFilter", "indicationFilter", new String[] { "name" }, "Name=name:string",
			"Query=query:string", "QueryLanguage=language:string", "CreationClassName=creationClass:string"));
		add(new ListKind("CIM_ListenerDestinationCIMXML", "indicationHandler", new String[] { "name" }, "Name=name:string",
			"Destination=destination:string", "PersistenceType=persistence:uint16") {
			void write(CimModel m, CIMInstance i, Map<String, String> r)
			{
				super.write(m, i, r);
				try {
					URI u = new URI(r.get("destination"));
					if (!"http".equals(u.getScheme()) && !"https".equals(u.getScheme()))
						throw new CIMException("CIM_ERR_INVALID_PARAMETER", "Destination \"" + r.get("destination") + "\" is no HTTP URL");
				} catch (java.net.URISyntaxException e) {
					throw new CIMException("CIM_ERR_INVALID_PARAMETER", "Destination \"" + r.get("destination") + "\" is no URL");
				}
			}
		});
		add(new Kind("CIM_IndicationSubscription", "Filter=filter:reference", "Handler=handler:reference") {
			List<CIMInstance> instances(CimModel m)
			{
				List<CIMInstance> l = new ArrayList<CIMInstance>();
				for (Map<String, String> r : m.node.list("indicationSubscription")) {
					CIMInstance i = new CIMInstance(name);
					CIMObjectPath p = new CIMObjectPath(name, NAMESPACE);
					CIMObjectPath f = instance("CIM_IndicationFilter", "Name", r.get("filter")).getObjectPath();
					CIMObjectPath h = instance("CIM_ListenerDestinationCIMXML", "Name", r.get("handler")).getObjectPath();
					for (Object[] k : new Object[][] { { "Filter", f }, { "Handler", h } }) {
						CIMValue v = new CIMValue(k[1], new CIMDataType(CIMDataType.REFERENCE));
						p.addKey((String) k[0], v);
						i.setProperty((String) k[0], v);
					}
					i.setObjectPath(p);
					l.add(i);
				}
				return l;
			}

			CIMObjectPath create(CimModel m, CIMInstance i)
			{
				Map<String, String> r = new LinkedHashMap<String, String>();
				for (String[] k : new String[][] { { "Filter", "filter", "CIM_IndicationFilter" }, { "Handler", "handler", "CIM_ListenerDestinationCIMXML" } }) {
					Object ref = i.getProperty(k[0]) == null || i.getProperty(k[0]).getValue() == null ? null : i.getProperty(k[0]).getValue().getValue();
					if (!(ref instanceof CIMObjectPath) || !((CIMObjectPath) ref).getObjectName().equalsIgnoreCase(k[2]))
						throw new CIMException("CIM_ERR_INVALID_PARAMETER", "The subscription needs a " + k[2]);
					r.put(k[1], text(m.get((CIMObjectPath) ref), "Name"));
				}
				m.node.list("indicationSubscription").add(r);
				return instances(m).get(m.node.list("indicationSubscription").size() - 1).getObjectPath();
			}

			void delete(CimModel m, CIMInstance old)
			{
				List<CIMInstance> all = instances(m);
				for (int n = 0; n < all.size(); n++)
					if (sameName(all.get(n).getObjectPath(), old.getObjectPath())) {
						m.node.list("indicationSubscription").remove(n);
						return;
					}
			}
		});
	}

	private static String one(CIMValue v)
	{
		List<String> l = texts(v);
		return l.isEmpty() ? "" : l.get(0);
	}

	/** The node's management group, or null outside one. */
	ManagerGroup group()
	{
		return node.managementGroup().equals(Node.NO_GROUP) ? null : ManagerGroup.get(node.managementGroup(), groups);
	}

	/** The directory server record (list adServer) of the first of the hosts that has one. */
	Map<String, String> directory(List<String> hosts)
	{
		for (String h : hosts)
			for (Map<String, String> r : node.list("adServer"))
				if (h.trim().equalsIgnoreCase(r.get("host")))
					return r;
		return null;
	}

	/**
	 * RunUtility: "nsmsupportinfo" (the node's values, lists and event log) or "groupsupportinfo"
	 * (the group's records) as a gzipped tar, sent as Base64 chunks. Exit code 158 and the
	 * ContinuationContext ask for the next call, 0 ends; 157 refuses an unknown command.
	 */
	CIMValue runUtility(String command, CIMValue context, List<CIMArgument> out)
	{
		String id = context == null ? null : one(context);
		byte[] data;
		if (id != null && id.length() > 0) {
			data = bundles.remove(id);
			if (data == null) {
				out.add(new CIMArgument("ExitCode", sint32(160)));
				out.add(new CIMArgument("Output", strings(Arrays.asList("The continuation context has expired"))));
				return uint32(0);
			}
		} else if (command.equals("nsmsupportinfo") || command.equals("groupsupportinfo")) {
			data = supportInfo(command.equals("groupsupportinfo"));
		} else {
			out.add(new CIMArgument("ExitCode", sint32(157)));
			out.add(new CIMArgument("Output", strings(Arrays.asList("Unknown command " + command))));
			return uint32(0);
		}
		int n = Math.min(CHUNK, data.length);
		String next = "";
		if (data.length > n) {
			next = node.address() + "-" + nextId++;
			bundles.put(next, Arrays.copyOfRange(data, n, data.length));
		}
		out.add(new CIMArgument("ExitCode", sint32(next.length() > 0 ? 158 : 0)));
		out.add(new CIMArgument("Output", strings(Arrays.asList(Base64.getEncoder().encodeToString(Arrays.copyOf(data, n))))));
		out.add(new CIMArgument("ContinuationContext", string(next)));
		return uint32(0);
	}

	private byte[] supportInfo(boolean ofGroup)
	{
		Map<String, String> files = new LinkedHashMap<String, String>();
		if (ofGroup) {
			ManagerGroup g = group();
			StringBuilder sb = new StringBuilder();
			if (g != null)
				for (String l : ManagerGroup.LISTS)
					for (Map<String, String> r : g.list(l))
						if (!l.equals("adminUser"))
							sb.append(l).append(' ').append(r).append('\n');
			files.put("group.txt", sb.toString());
		} else {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : node.values.entrySet())
				if (!e.getKey().toLowerCase().contains("password"))
					sb.append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
			for (Map.Entry<String, List<Map<String, String>>> e : node.lists.entrySet())
				if (!e.getKey().equals("event") && !e.getKey().equals("adminUser") && !e.getKey().equals("adServer"))
					for (Map<String, String> r : e.getValue())
						sb.append(e.getKey()).append(" += ").append(r).append('\n');
			files.put("node.txt", sb.toString());
			StringBuilder ev = new StringBuilder();
			for (Map<String, String> r : node.list("event"))
				ev.append(CimEvents.line(r)).append('\n');
			files.put("events.txt", ev.toString());
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bytes);
			for (Map.Entry<String, String> f : files.entrySet()) {
				byte[] body = f.getValue().getBytes(StandardCharsets.UTF_8);
				gz.write(tarHeader(f.getKey(), body.length));
				gz.write(body);
				gz.write(new byte[(512 - body.length % 512) % 512]);
			}
			gz.write(new byte[1024]);
			gz.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new CIMException("CIM_ERR_FAILED", e.toString());
		}
	}

	/** A ustar header of a plain file. */
	private static byte[] tarHeader(String name, long size)
	{
		byte[] h = new byte[512];
		put(h, 0, name);
		put(h, 100, "0000644");
		put(h, 108, "0000000");
		put(h, 116, "0000000");
		put(h, 124, String.format("%011o", size));
		put(h, 136, String.format("%011o", System.currentTimeMillis() / 1000));
		Arrays.fill(h, 148, 156, (byte) ' ');
		h[156] = '0';
		put(h, 257, "ustar");
		put(h, 263, "00");
		int sum = 0;
		for (byte b : h)
			sum += b & 0xFF;
		put(h, 148, String.format("%06o", sum));
		h[155] = ' ';
		return h;
	}

	private static void put(byte[] h, int at, String s)
	{
		byte[] b = s.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(b, 0, h, at, b.length);
	}
}
