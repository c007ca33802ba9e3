// Stand-in for the closed SBLIM CIM client library: a CIM client that carries each operation as a
// CIM-XML request (DMTF DSP0200/DSP0201) over HTTP or HTTPS, with Basic authentication, to the
// CIM server that its namespace names, and turns the answer (or ERROR) back into objects.
// Storage nodes serve self-signed certificates, so over HTTPS any server certificate is taken.
package org.sblim.wbem.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.sblim.wbem.cim.CIMArgument;
import org.sblim.wbem.cim.CIMAuthenticationException;
import org.sblim.wbem.cim.CIMClass;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMNameSpace;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMTransportException;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.client.indications.CIMListener;
import org.sblim.wbem.xml.CimXml;
import org.w3c.dom.Element;

public class CIMClient
{
	private static final AtomicInteger messageIds = new AtomicInteger();
	private static final int CONNECT_TIMEOUT_MS = 20000;

	private final CIMNameSpace _nameSpace;
	private final String _user;
	private final char[] _password;
	private final SessionProperties _sessionProperties = new SessionProperties();
	private Locale _locale;
	/** The request in flight, so close() can cut it off. */
	private volatile HttpURLConnection _current;

	public CIMClient(CIMNameSpace nameSpace, UserPrincipal principal, PasswordCredential credential)
	{
		if (nameSpace == null || nameSpace.getHost() == null || nameSpace.getHost().length() == 0)
			throw new CIMException("CIM_ERR_INVALID_PARAMETER", "No CIM server host given");
		_nameSpace = nameSpace;
		_user = principal == null ? null : principal.getUserName();
		_password = credential == null ? null : credential.getUserPassword();
	}

	public CIMNameSpace getNameSpace()
	{
		return _nameSpace;
	}

	public SessionProperties getSessionProperties()
	{
		return _sessionProperties;
	}

	/** Sent as the request's Accept-Language and Content-Language. */
	public void setLocale(Locale locale)
	{
		_locale = locale;
	}

	/**
	 * Listeners receive indications through the shared CIMIndicationListenertList of the HTTP
	 * listener; this client holds none, so there is nothing to remove here.
	 */
	public void removeCIMListener(CIMListener listener)
	{
	}

	/** Cuts off a request in flight. Each call opens its own HTTP request, so later calls still work. */
	public void close()
	{
		HttpURLConnection c = _current;
		if (c != null)
			c.disconnect();
	}

	// ------------------------------------------------------------------ intrinsic operations

	@SuppressWarnings("rawtypes")
	public Enumeration enumerateInstances(CIMObjectPath path)
	{
		Element ret = intrinsic("EnumerateInstances", path, className("ClassName", path)
				+ bool("DeepInheritance", true) + bool("LocalOnly", false));
		Vector<CIMInstance> list = new Vector<CIMInstance>();
		for (Element named : CimXml.children(ret, "VALUE.NAMEDINSTANCE"))
		{
			CIMInstance instance = CimXml.readInstance(CimXml.child(named, "INSTANCE"));
			instance.setObjectPath(withNameSpace(CimXml.readInstanceName(CimXml.child(named, "INSTANCENAME")), path));
			list.add(instance);
		}
		return list.elements();
	}

	@SuppressWarnings("rawtypes")
	public Enumeration enumerateInstanceNames(CIMObjectPath path)
	{
		Element ret = intrinsic("EnumerateInstanceNames", path, className("ClassName", path));
		Vector<CIMObjectPath> list = new Vector<CIMObjectPath>();
		for (Element name : CimXml.children(ret, "INSTANCENAME"))
			list.add(withNameSpace(CimXml.readInstanceName(name), path));
		return list.elements();
	}

	public CIMInstance getInstance(CIMObjectPath path)
	{
		Element ret = intrinsic("GetInstance", path, instanceName("InstanceName", path) + bool("LocalOnly", false));
		Element instanceElement = CimXml.child(ret, "INSTANCE");
		if (instanceElement == null)
			return null;
		CIMInstance instance = CimXml.readInstance(instanceElement);
		instance.setObjectPath(path);
		return instance;
	}

	/** Sends the instance as a ModifyInstance of the instance at path. */
	public void setInstance(CIMObjectPath path, CIMInstance instance)
	{
		StringBuilder sb = new StringBuilder("<IPARAMVALUE NAME=\"ModifiedInstance\"><VALUE.NAMEDINSTANCE>");
		CimXml.writeInstanceName(sb, path);
		CimXml.writeInstance(sb, instance);
		sb.append("</VALUE.NAMEDINSTANCE></IPARAMVALUE>");
		intrinsic("ModifyInstance", path, sb.toString());
	}

	/** Creates the instance (in the path's namespace, or the client's); returns its new name. */
	public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance instance)
	{
		StringBuilder sb = new StringBuilder("<IPARAMVALUE NAME=\"NewInstance\">");
		CimXml.writeInstance(sb, instance);
		sb.append("</IPARAMVALUE>");
		Element ret = intrinsic("CreateInstance", path, sb.toString());
		Element name = CimXml.child(ret, "INSTANCENAME");
		return name == null ? null : withNameSpace(CimXml.readInstanceName(name), path);
	}

	public void deleteInstance(CIMObjectPath path)
	{
		intrinsic("DeleteInstance", path, instanceName("InstanceName", path));
	}

	public CIMClass getClass(CIMObjectPath path, boolean localOnly, boolean includeQualifiers,
			boolean includeClassOrigin, String[] propertyList)
	{
		Element ret = intrinsic("GetClass", path, className("ClassName", path) + bool("LocalOnly", localOnly)
				+ bool("IncludeQualifiers", includeQualifiers) + bool("IncludeClassOrigin", includeClassOrigin)
				+ propertyList(propertyList));
		Element classElement = CimXml.child(ret, "CLASS");
		if (classElement == null)
			throw new CIMException("CIM_ERR_NOT_FOUND", "No class returned for " + path.getObjectName());
		return CimXml.readClass(classElement);
	}

	/** The instances associated with the instance at path; roles null for any. */
	@SuppressWarnings("rawtypes")
	public Enumeration associators(CIMObjectPath path, String assocClass, String resultClass, String role,
			String resultRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
	{
		StringBuilder params = new StringBuilder(instanceName("ObjectName", path));
		if (assocClass != null)
			params.append("<IPARAMVALUE NAME=\"AssocClass\"><CLASSNAME NAME=\"").append(CimXml.escape(assocClass))
					.append("\"/></IPARAMVALUE>");
		if (resultClass != null)
			params.append("<IPARAMVALUE NAME=\"ResultClass\"><CLASSNAME NAME=\"").append(CimXml.escape(resultClass))
					.append("\"/></IPARAMVALUE>");
		if (role != null)
			params.append(string("Role", role));
		if (resultRole != null)
			params.append(string("ResultRole", resultRole));
		params.append(bool("IncludeQualifiers", includeQualifiers)).append(bool("IncludeClassOrigin", includeClassOrigin))
				.append(propertyList(propertyList));
		Element ret = intrinsic("Associators", path, params.toString());
		Vector<CIMInstance> list = new Vector<CIMInstance>();
		for (Element object : CimXml.children(ret, "VALUE.OBJECTWITHPATH"))
		{
			Element instanceElement = CimXml.child(object, "INSTANCE");
			if (instanceElement == null)
				continue;
			CIMInstance instance = CimXml.readInstance(instanceElement);
			Element instancePath = CimXml.child(object, "INSTANCEPATH");
			if (instancePath != null)
				instance.setObjectPath(CimXml.readReference(instancePath));
			list.add(instance);
		}
		return list.elements();
	}

	// ------------------------------------------------------------------ extrinsic methods

	/**
	 * Calls methodName on the instance (or, with no keys, the class) at path. The in arguments are
	 * CIMArguments; the out arguments the server returns are added to outArgs in the order sent.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public CIMValue invokeMethod(CIMObjectPath path, String methodName, Vector inArgs, Vector outArgs)
	{
		String nameSpace = nameSpaceOf(path);
		StringBuilder sb = new StringBuilder("<SIMPLEREQ><METHODCALL NAME=\"").append(CimXml.escape(methodName)).append("\">");
		if (path.getKeys().isEmpty())
		{
			sb.append("<LOCALCLASSPATH>");
			CimXml.writeLocalNamespacePath(sb, nameSpace);
			sb.append("<CLASSNAME NAME=\"").append(CimXml.escape(path.getObjectName())).append("\"/></LOCALCLASSPATH>");
		}
		else
		{
			sb.append("<LOCALINSTANCEPATH>");
			CimXml.writeLocalNamespacePath(sb, nameSpace);
			CimXml.writeInstanceName(sb, path);
			sb.append("</LOCALINSTANCEPATH>");
		}
		if (inArgs != null)
		{
			for (Object arg : inArgs)
				CimXml.writeParamValue(sb, "PARAMVALUE", (CIMArgument) arg);
		}
		sb.append("</METHODCALL></SIMPLEREQ>");

		Element response = CimXml.path(send(methodName, objectHeader(path, nameSpace), sb.toString()), "SIMPLERSP",
				"METHODRESPONSE");
		if (response == null)
			throw new CIMTransportException("No METHODRESPONSE from the CIM server", null);
		Element error = CimXml.child(response, "ERROR");
		if (error != null)
			throw CimXml.readError(error);
		if (outArgs != null)
		{
			for (Element param : CimXml.children(response, "PARAMVALUE"))
			{
				CIMValue value = CimXml.readValue(param,
						org.sblim.wbem.cim.CIMDataType.forTypeName(param.getAttribute("PARAMTYPE"), false));
				outArgs.add(new CIMArgument(param.getAttribute("NAME"), value));
			}
		}
		Element returnValue = CimXml.child(response, "RETURNVALUE");
		return returnValue == null ? null
				: CimXml.readValue(returnValue, org.sblim.wbem.cim.CIMDataType.forTypeName(returnValue.getAttribute("PARAMTYPE"), false));
	}

	// ------------------------------------------------------------------ transport

	private String nameSpaceOf(CIMObjectPath path)
	{
		String ns = path == null ? null : path.getNameSpace();
		if (ns == null || ns.length() == 0)
			ns = _nameSpace.getNameSpace();
		return ns == null ? "/root/cimv2" : ns;
	}

	/** Paths read from the server carry the namespace they were asked in. */
	private CIMObjectPath withNameSpace(CIMObjectPath result, CIMObjectPath asked)
	{
		if (result.getNameSpace() == null || result.getNameSpace().length() == 0)
			result.setNameSpace(nameSpaceOf(asked));
		return result;
	}

	private static String objectHeader(CIMObjectPath path, String nameSpace)
	{
		String ns = nameSpace.startsWith("/") ? nameSpace.substring(1) : nameSpace;
		if (path == null || path.getObjectName() == null)
			return ns;
		StringBuilder sb = new StringBuilder(ns).append(':').append(path.getObjectName());
		for (int i = 0; i < path.getKeys().size(); i++)
		{
			org.sblim.wbem.cim.CIMProperty key = path.getKeys().get(i);
			sb.append(i == 0 ? '.' : ',').append(key.getName()).append("=\"").append(key.getValue()).append('"');
		}
		return percentEncode(sb.toString());
	}

	/** Header values are ASCII: other characters go as %XX of their UTF-8 bytes. */
	private static String percentEncode(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8))
		{
			int c = b & 0xFF;
			if (c < 0x20 || c >= 0x7F || c == '%')
				sb.append('%').append(String.format("%02X", c));
			else
				sb.append((char) c);
		}
		return sb.toString();
	}

	private static String className(String name, CIMObjectPath path)
	{
		return "<IPARAMVALUE NAME=\"" + name + "\"><CLASSNAME NAME=\"" + CimXml.escape(path.getObjectName())
				+ "\"/></IPARAMVALUE>";
	}

	private static String instanceName(String name, CIMObjectPath path)
	{
		StringBuilder sb = new StringBuilder("<IPARAMVALUE NAME=\"").append(name).append("\">");
		CimXml.writeInstanceName(sb, path);
		return sb.append("</IPARAMVALUE>").toString();
	}

	private static String bool(String name, boolean value)
	{
		return "<IPARAMVALUE NAME=\"" + name + "\"><VALUE>" + (value ? "TRUE" : "FALSE") + "</VALUE></IPARAMVALUE>";
	}

	private static String string(String name, String value)
	{
		return "<IPARAMVALUE NAME=\"" + name + "\"><VALUE>" + CimXml.escape(value) + "</VALUE></IPARAMVALUE>";
	}

	private static String propertyList(String[] propertyList)
	{
		if (propertyList == null)
			return "";
		StringBuilder sb = new StringBuilder("<IPARAMVALUE NAME=\"PropertyList\"><VALUE.ARRAY>");
		for (String p : propertyList)
			sb.append("<VALUE>").append(CimXml.escape(p)).append("</VALUE>");
		return sb.append("</VALUE.ARRAY></IPARAMVALUE>").toString();
	}

	/** Sends an intrinsic method call; returns its IRETURNVALUE (null when there is none). */
	private Element intrinsic(String method, CIMObjectPath path, String params)
	{
		String nameSpace = nameSpaceOf(path);
		StringBuilder sb = new StringBuilder("<SIMPLEREQ><IMETHODCALL NAME=\"").append(method).append("\">");
		CimXml.writeLocalNamespacePath(sb, nameSpace);
		sb.append(params).append("</IMETHODCALL></SIMPLEREQ>");
		Element response = CimXml.path(send(method, percentEncode(nameSpace.startsWith("/") ? nameSpace.substring(1) : nameSpace),
				sb.toString()), "SIMPLERSP", "IMETHODRESPONSE");
		if (response == null)
			throw new CIMTransportException("No IMETHODRESPONSE from the CIM server", null);
		Element error = CimXml.child(response, "ERROR");
		if (error != null)
			throw CimXml.readError(error);
		return CimXml.child(response, "IRETURNVALUE");
	}

	/** Posts one CIM-XML message and returns its MESSAGE element. */
	private Element send(String method, String cimObject, String body)
	{
		String id = Integer.toString(messageIds.incrementAndGet());
		byte[] request = CimXml.message(id, body).getBytes(StandardCharsets.UTF_8);
		HttpURLConnection c = null;
		try
		{
			URL url = new URL(_nameSpace.getProtocol(), _nameSpace.getHost(), _nameSpace.getPort(), "/cimom");
			c = (HttpURLConnection) url.openConnection();
			if (c instanceof HttpsURLConnection)
			{
				((HttpsURLConnection) c).setSSLSocketFactory(trustingSocketFactory());
				((HttpsURLConnection) c).setHostnameVerifier(new HostnameVerifier()
				{
					public boolean verify(String host, SSLSession session)
					{
						return true;
					}
				});
			}
			_current = c;
			c.setConnectTimeout(CONNECT_TIMEOUT_MS);
			c.setReadTimeout(Math.max(0, _sessionProperties.getHttpTimeOut()));
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/xml; charset=\"utf-8\"");
			c.setRequestProperty("CIMOperation", "MethodCall");
			c.setRequestProperty("CIMMethod", method);
			c.setRequestProperty("CIMObject", cimObject);
			if (_locale != null)
			{
				c.setRequestProperty("Accept-Language", _locale.toLanguageTag());
				c.setRequestProperty("Content-Language", _locale.toLanguageTag());
			}
			if (_user != null)
			{
				String pair = _user + ":" + (_password == null ? "" : new String(_password));
				c.setRequestProperty("Authorization",
						"Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
			}
			c.setFixedLengthStreamingMode(request.length);
			OutputStream out = c.getOutputStream();
			out.write(request);
			out.close();

			int status = c.getResponseCode();
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED)
				throw new CIMAuthenticationException("The CIM server refused user " + _user);
			if (status != HttpURLConnection.HTTP_OK)
			{
				String cimError = c.getHeaderField("CIMError");
				throw new CIMTransportException("HTTP " + status + " from the CIM server"
						+ (cimError == null ? "" : " (" + cimError + ")"), null);
			}
			Element cim = CimXml.parse(readAll(c.getInputStream())).getDocumentElement();
			Element message = CimXml.child(cim, "MESSAGE");
			if (message == null)
				throw new CIMTransportException("No CIM MESSAGE in the server's answer", null);
			return message;
		}
		catch (IOException e)
		{
			throw new CIMTransportException("Cannot reach the CIM server " + _nameSpace.getHost() + ":"
					+ _nameSpace.getPort() + ": " + e.getMessage(), e);
		}
		finally
		{
			_current = null;
			if (c != null)
				c.disconnect();
		}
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

	private static SSLSocketFactory trustingFactory;

	private static synchronized SSLSocketFactory trustingSocketFactory() throws IOException
	{
		if (trustingFactory == null)
		{
			try
			{
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { new X509TrustManager()
				{
					public void checkClientTrusted(X509Certificate[] chain, String authType)
					{
					}

					public void checkServerTrusted(X509Certificate[] chain, String authType)
					{
					}

					public X509Certificate[] getAcceptedIssuers()
					{
						return new X509Certificate[0];
					}
				} }, new SecureRandom());
				trustingFactory = context.getSocketFactory();
			}
			catch (Exception e)
			{
				throw new IOException("TLS is not available: " + e.getMessage(), e);
			}
		}
		return trustingFactory;
	}
}
