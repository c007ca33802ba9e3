// Stand-in for the closed SBLIM CIM client library: writes and reads the CIM-XML elements
// (DMTF DSP0201) that the client, the indication listener and the stand-in node exchange:
// values, properties, instances, instance names, classes and message envelopes.
package org.sblim.wbem.xml;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.sblim.wbem.cim.CIMArgument;
import org.sblim.wbem.cim.CIMClass;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.CIMSimpleDateTime;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.cim.UnsignedInt16;
import org.sblim.wbem.cim.UnsignedInt32;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class CimXml
{
	public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

	private CimXml()
	{
	}

	// ------------------------------------------------------------------ writing

	/** A whole CIM message: wraps body (a SIMPLEREQ, SIMPLERSP, SIMPLEEXPREQ or SIMPLEEXPRSP). */
	public static String message(String id, String body)
	{
		return XML_HEADER + "<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\"><MESSAGE ID=\"" + escape(id)
				+ "\" PROTOCOLVERSION=\"1.0\">" + body + "</MESSAGE></CIM>";
	}

	public static String escape(String s)
	{
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default:
				if (c < 0x20 && c != '\t' && c != '\n' && c != '\r')
					sb.append("&#").append((int) c).append(';');
				else
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/** "/root/cimv2" or "root/cimv2" as a LOCALNAMESPACEPATH. */
	public static void writeLocalNamespacePath(StringBuilder sb, String nameSpace)
	{
		sb.append("<LOCALNAMESPACEPATH>");
		for (String part : (nameSpace == null ? "" : nameSpace).split("/"))
		{
			if (part.length() > 0)
				sb.append("<NAMESPACE NAME=\"").append(escape(part)).append("\"/>");
		}
		sb.append("</LOCALNAMESPACEPATH>");
	}

	public static void writeInstanceName(StringBuilder sb, CIMObjectPath path)
	{
		sb.append("<INSTANCENAME CLASSNAME=\"").append(escape(path.getObjectName())).append("\">");
		for (CIMProperty key : path.getKeys())
		{
			sb.append("<KEYBINDING NAME=\"").append(escape(key.getName())).append("\">");
			CIMValue v = key.getValue();
			Object o = v == null ? null : v.getValue();
			if (o instanceof CIMObjectPath)
			{
				writeReference(sb, (CIMObjectPath) o);
			}
			else
			{
				String valueType = "string";
				String type = "string";
				if (o instanceof Boolean)
				{
					valueType = "boolean";
					type = "boolean";
				}
				else if (o instanceof Number)
				{
					valueType = "numeric";
					type = typeOf(v).getTypeName();
				}
				sb.append("<KEYVALUE VALUETYPE=\"").append(valueType).append("\" TYPE=\"").append(type).append("\">")
						.append(escape(text(o))).append("</KEYVALUE>");
			}
			sb.append("</KEYBINDING>");
		}
		sb.append("</INSTANCENAME>");
	}

	/** A reference as VALUE.REFERENCE, with its namespace when the path names one. */
	public static void writeReference(StringBuilder sb, CIMObjectPath path)
	{
		sb.append("<VALUE.REFERENCE>");
		if (path.getNameSpace() != null && path.getNameSpace().length() > 0)
		{
			sb.append("<LOCALINSTANCEPATH>");
			writeLocalNamespacePath(sb, path.getNameSpace());
			writeInstanceName(sb, path);
			sb.append("</LOCALINSTANCEPATH>");
		}
		else
		{
			writeInstanceName(sb, path);
		}
		sb.append("</VALUE.REFERENCE>");
	}

	/** The VALUE, VALUE.ARRAY or VALUE.REFERENCE of a value; nothing for a null value. */
	public static void writeValue(StringBuilder sb, CIMValue value)
	{
		Object o = value == null ? null : value.getValue();
		if (o == null)
			return;
		if (o instanceof CIMObjectPath)
		{
			writeReference(sb, (CIMObjectPath) o);
		}
		else if (o instanceof Collection || o instanceof Object[])
		{
			sb.append("<VALUE.ARRAY>");
			for (Object e : elements(o))
			{
				if (e == null)
					sb.append("<VALUE.NULL/>");
				else
					sb.append("<VALUE>").append(escape(text(e))).append("</VALUE>");
			}
			sb.append("</VALUE.ARRAY>");
		}
		else
		{
			sb.append("<VALUE>").append(escape(text(o))).append("</VALUE>");
		}
	}

	public static void writeProperty(StringBuilder sb, CIMProperty property)
	{
		CIMValue value = property.getValue();
		CIMDataType type = typeOf(value);
		String name = escape(property.getName());
		if (type.getBaseType() == CIMDataType.REFERENCE)
		{
			sb.append("<PROPERTY.REFERENCE NAME=\"").append(name).append("\">");
			writeValue(sb, value);
			sb.append("</PROPERTY.REFERENCE>");
		}
		else
		{
			String tag = type.isArrayType() ? "PROPERTY.ARRAY" : "PROPERTY";
			sb.append('<').append(tag).append(" NAME=\"").append(name).append("\" TYPE=\"").append(type.getTypeName())
					.append("\">");
			if (property.isKey())
				sb.append("<QUALIFIER NAME=\"Key\" TYPE=\"boolean\"><VALUE>TRUE</VALUE></QUALIFIER>");
			writeValue(sb, value);
			sb.append("</").append(tag).append('>');
		}
	}

	public static void writeInstance(StringBuilder sb, CIMInstance instance)
	{
		sb.append("<INSTANCE CLASSNAME=\"").append(escape(instance.getClassName())).append("\">");
		for (CIMProperty p : instance.getProperties())
			writeProperty(sb, p);
		sb.append("</INSTANCE>");
	}

	public static void writeClass(StringBuilder sb, CIMClass cimClass)
	{
		sb.append("<CLASS NAME=\"").append(escape(cimClass.getName())).append("\">");
		for (CIMProperty p : cimClass.getProperties())
			writeProperty(sb, p);
		sb.append("</CLASS>");
	}

	/** A PARAMVALUE (or RETURNVALUE, EXPPARAMVALUE: the tag given) with its PARAMTYPE. */
	public static void writeParamValue(StringBuilder sb, String tag, CIMArgument argument)
	{
		CIMValue value = argument.getValue();
		sb.append('<').append(tag);
		if (argument.getName() != null)
			sb.append(" NAME=\"").append(escape(argument.getName())).append('"');
		if (value != null && value.getValue() != null && !(value.getValue() instanceof CIMInstance))
			sb.append(" PARAMTYPE=\"").append(typeOf(value).getTypeName()).append('"');
		sb.append('>');
		if (value != null && value.getValue() instanceof CIMInstance)
			writeInstance(sb, (CIMInstance) value.getValue());
		else
			writeValue(sb, value);
		sb.append("</").append(tag).append('>');
	}

	/** The value's declared type, or one guessed from its Java class when it has none. */
	public static CIMDataType typeOf(CIMValue value)
	{
		Object o = value == null ? null : value.getValue();
		boolean isArray = o instanceof Collection || o instanceof Object[];
		if (value != null && value.getType() != null)
		{
			CIMDataType declared = value.getType();
			return isArray && !declared.isArrayType() ? CIMDataType.forTypeName(declared.getTypeName(), true) : declared;
		}
		if (isArray)
		{
			List<Object> list = elements(o);
			o = list.isEmpty() ? null : list.get(0);
		}
		int base = CIMDataType.STRING;
		if (o instanceof UnsignedInt16)
			base = CIMDataType.UINT16;
		else if (o instanceof UnsignedInt32)
			base = CIMDataType.UINT32;
		else if (o instanceof Integer)
			base = CIMDataType.SINT32;
		else if (o instanceof Long)
			base = CIMDataType.SINT64;
		else if (o instanceof Boolean)
			base = CIMDataType.BOOLEAN;
		else if (o instanceof Double)
			base = CIMDataType.REAL64;
		else if (o instanceof CIMSimpleDateTime)
			base = CIMDataType.DATETIME;
		else if (o instanceof CIMObjectPath)
			base = CIMDataType.REFERENCE;
		return CIMDataType.forTypeName(new CIMDataType(base).getTypeName(), isArray);
	}

	private static List<Object> elements(Object array)
	{
		List<Object> list = new ArrayList<Object>();
		if (array instanceof Collection)
			list.addAll((Collection<?>) array);
		else
			for (Object e : (Object[]) array)
				list.add(e);
		return list;
	}

	private static String text(Object o)
	{
		if (o instanceof Boolean)
			return ((Boolean) o).booleanValue() ? "TRUE" : "FALSE";
		return String.valueOf(o);
	}

	// ------------------------------------------------------------------ reading

	private static final String JDK_FACTORY = "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl";

	public static Document parse(byte[] xml)
	{
		try
		{
			// The JDK's own parser: an old XML parser on the class path (Xerces 1.x, which the
			// console needs elsewhere) would be found first and knows no setFeature.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(JDK_FACTORY, null);
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(new ByteArrayInputStream(xml));
		}
		catch (Exception e)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Malformed CIM-XML: " + e.getMessage());
		}
	}

	/** The first child element of that tag, or null. */
	public static Element child(Element parent, String tag)
	{
		if (parent == null)
			return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && ((Element) n).getTagName().equals(tag))
				return (Element) n;
		}
		return null;
	}

	/** All child elements, or those of the given tags. */
	public static List<Element> children(Element parent, String... tags)
	{
		List<Element> list = new ArrayList<Element>();
		if (parent == null)
			return list;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!(n instanceof Element))
				continue;
			if (tags.length == 0)
			{
				list.add((Element) n);
				continue;
			}
			for (String tag : tags)
			{
				if (((Element) n).getTagName().equals(tag))
				{
					list.add((Element) n);
					break;
				}
			}
		}
		return list;
	}

	/** Follows a path of single child tags, e.g. path(cim, "MESSAGE", "SIMPLERSP"). */
	public static Element path(Element from, String... tags)
	{
		Element e = from;
		for (String tag : tags)
			e = child(e, tag);
		return e;
	}

	/** "root/cimv2" from a LOCALNAMESPACEPATH, with a leading slash. */
	public static String readLocalNamespacePath(Element localNamespacePath)
	{
		StringBuilder sb = new StringBuilder();
		for (Element ns : children(localNamespacePath, "NAMESPACE"))
			sb.append('/').append(ns.getAttribute("NAME"));
		return sb.toString();
	}

	public static CIMObjectPath readInstanceName(Element instanceName)
	{
		CIMObjectPath path = new CIMObjectPath(instanceName.getAttribute("CLASSNAME"));
		for (Element binding : children(instanceName, "KEYBINDING"))
		{
			Element keyValue = child(binding, "KEYVALUE");
			Object o;
			CIMDataType type;
			if (keyValue != null)
			{
				String typeName = keyValue.getAttribute("TYPE");
				String valueType = keyValue.getAttribute("VALUETYPE");
				if (typeName.length() == 0)
					typeName = "boolean".equals(valueType) ? "boolean" : "numeric".equals(valueType) ? "sint64" : "string";
				type = CIMDataType.forTypeName(typeName, false);
				o = toJava(keyValue.getTextContent(), type);
			}
			else
			{
				type = new CIMDataType(CIMDataType.REFERENCE);
				o = readReference(child(binding, "VALUE.REFERENCE"));
			}
			path.addKey(binding.getAttribute("NAME"), new CIMValue(o, type));
		}
		return path;
	}

	/** The path inside a VALUE.REFERENCE (or any of the path elements themselves). */
	public static CIMObjectPath readReference(Element ref)
	{
		if (ref == null)
			return null;
		String tag = ref.getTagName();
		if (tag.equals("VALUE.REFERENCE"))
		{
			List<Element> inner = children(ref);
			return inner.isEmpty() ? null : readReference(inner.get(0));
		}
		if (tag.equals("INSTANCENAME"))
			return readInstanceName(ref);
		if (tag.equals("CLASSNAME"))
			return new CIMObjectPath(ref.getAttribute("NAME"));
		CIMObjectPath path = null;
		String nameSpace = null;
		String host = null;
		if (tag.equals("INSTANCEPATH") || tag.equals("CLASSPATH"))
		{
			Element nsPath = child(ref, "NAMESPACEPATH");
			Element hostElement = child(nsPath, "HOST");
			host = hostElement == null ? null : hostElement.getTextContent();
			nameSpace = readLocalNamespacePath(child(nsPath, "LOCALNAMESPACEPATH"));
		}
		else if (tag.equals("LOCALINSTANCEPATH") || tag.equals("LOCALCLASSPATH"))
		{
			nameSpace = readLocalNamespacePath(child(ref, "LOCALNAMESPACEPATH"));
		}
		Element name = child(ref, "INSTANCENAME");
		if (name != null)
			path = readInstanceName(name);
		else if ((name = child(ref, "CLASSNAME")) != null)
			path = new CIMObjectPath(name.getAttribute("NAME"));
		if (path != null)
		{
			path.setNameSpace(nameSpace);
			path.setHost(host);
		}
		return path;
	}

	/**
	 * The value held by a PROPERTY, PROPERTY.ARRAY, PROPERTY.REFERENCE, PARAMVALUE or RETURNVALUE,
	 * typed by type; null when it holds none.
	 */
	public static CIMValue readValue(Element holder, CIMDataType type)
	{
		Element v;
		if ((v = child(holder, "VALUE.ARRAY")) != null)
		{
			CIMDataType arrayType = CIMDataType.forTypeName(type.getTypeName(), true);
			Vector<Object> list = new Vector<Object>();
			for (Element e : children(v, "VALUE", "VALUE.NULL"))
				list.add(e.getTagName().equals("VALUE") ? toJava(e.getTextContent(), arrayType) : null);
			return new CIMValue(list, arrayType);
		}
		if ((v = child(holder, "VALUE.REFERENCE")) != null)
			return new CIMValue(readReference(v), new CIMDataType(CIMDataType.REFERENCE));
		if ((v = child(holder, "INSTANCE")) != null)
			return new CIMValue(readInstance(v), type);
		if ((v = child(holder, "VALUE")) != null)
			return new CIMValue(toJava(v.getTextContent(), type), type);
		return null;
	}

	public static CIMProperty readProperty(Element p)
	{
		String tag = p.getTagName();
		CIMDataType type;
		if (tag.equals("PROPERTY.REFERENCE"))
			type = new CIMDataType(CIMDataType.REFERENCE);
		else
			type = CIMDataType.forTypeName(p.getAttribute("TYPE"), tag.equals("PROPERTY.ARRAY"));
		CIMValue value = readValue(p, type);
		CIMProperty property = new CIMProperty(p.getAttribute("NAME"), value);
		for (Element q : children(p, "QUALIFIER"))
		{
			if (q.getAttribute("NAME").equalsIgnoreCase("Key"))
			{
				Element qv = child(q, "VALUE");
				property.setKey(qv == null || qv.getTextContent().trim().equalsIgnoreCase("true"));
			}
		}
		return property;
	}

	public static CIMInstance readInstance(Element instance)
	{
		CIMInstance inst = new CIMInstance(instance.getAttribute("CLASSNAME"));
		Vector<CIMProperty> properties = new Vector<CIMProperty>();
		for (Element p : children(instance, "PROPERTY", "PROPERTY.ARRAY", "PROPERTY.REFERENCE"))
			properties.add(readProperty(p));
		inst.setProperties(properties);
		return inst;
	}

	public static CIMClass readClass(Element classElement)
	{
		CIMClass cimClass = new CIMClass(classElement.getAttribute("NAME"));
		for (Element p : children(classElement, "PROPERTY", "PROPERTY.ARRAY", "PROPERTY.REFERENCE"))
			cimClass.getProperties().add(readProperty(p));
		return cimClass;
	}

	/** The text of a VALUE as the Java type that stands for the CIM type. */
	public static Object toJava(String text, CIMDataType type)
	{
		String s = text == null ? "" : text;
		String t = s.trim();
		switch (type.getBaseType())
		{
		case CIMDataType.UINT16:
			return new UnsignedInt16(Integer.parseInt(t));
		case CIMDataType.UINT32:
			return new UnsignedInt32(Long.parseLong(t));
		case CIMDataType.UINT8:
		case CIMDataType.SINT8:
		case CIMDataType.SINT16:
		case CIMDataType.SINT32:
			return Integer.valueOf(t);
		case CIMDataType.SINT64:
			return Long.valueOf(t);
		case CIMDataType.UINT64:
			return new BigInteger(t);
		case CIMDataType.REAL32:
		case CIMDataType.REAL64:
			return Double.valueOf(t);
		case CIMDataType.BOOLEAN:
			return Boolean.valueOf(t.equalsIgnoreCase("true"));
		case CIMDataType.DATETIME:
			// An interval (ddddddddhhmmss.mmmmmm:000) stays text.
			return t.indexOf(':') >= 0 ? t : new CIMSimpleDateTime(t);
		default:
			return s;
		}
	}

	/** The CIMException that an ERROR element carries. */
	public static CIMException readError(Element error)
	{
		int code = 1;
		try
		{
			code = Integer.parseInt(error.getAttribute("CODE").trim());
		}
		catch (NumberFormatException e)
		{
			// stays CIM_ERR_FAILED
		}
		return new CIMException(CIMException.getIdForCode(code), error.getAttribute("DESCRIPTION"));
	}

	public static void writeError(StringBuilder sb, CIMException e)
	{
		String description = e.getDescription() != null ? e.getDescription() : e.getMessage();
		sb.append("<ERROR CODE=\"").append(CIMException.getCodeForId(e.getID())).append("\" DESCRIPTION=\"")
				.append(escape(description)).append("\"/>");
	}
}
