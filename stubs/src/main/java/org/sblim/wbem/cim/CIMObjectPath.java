// Stand-in for the closed SBLIM CIM client library: the name of a CIM class or instance (host,
// namespace, class name and, for an instance, its key properties).
package org.sblim.wbem.cim;

import java.util.Vector;

public class CIMObjectPath
{
	private String _host;
	private String _nameSpace;
	private String _objectName;
	private final Vector<CIMProperty> _keys = new Vector<CIMProperty>();

	public CIMObjectPath()
	{
	}

	public CIMObjectPath(String objectName)
	{
		_objectName = objectName;
	}

	public CIMObjectPath(String objectName, String nameSpace)
	{
		_objectName = objectName;
		_nameSpace = nameSpace;
	}

	public String getHost()
	{
		return _host;
	}

	public void setHost(String host)
	{
		_host = host;
	}

	public String getNameSpace()
	{
		return _nameSpace;
	}

	public void setNameSpace(String nameSpace)
	{
		_nameSpace = nameSpace;
	}

	public String getObjectName()
	{
		return _objectName;
	}

	public void setObjectName(String objectName)
	{
		_objectName = objectName;
	}

	public Vector<CIMProperty> getKeys()
	{
		return _keys;
	}

	/** The key of that name (case is ignored, as in CIM), or null. */
	public CIMProperty getKey(String name)
	{
		for (CIMProperty key : _keys)
		{
			if (key.getName().equalsIgnoreCase(name))
				return key;
		}
		return null;
	}

	public void addKey(String name, CIMValue value)
	{
		CIMProperty key = getKey(name);
		if (key != null)
		{
			key.setValue(value);
		}
		else
		{
			key = new CIMProperty(name, value);
			key.setKey(true);
			_keys.add(key);
		}
	}

	/** Same class (case ignored) and same key values; host and namespace are not compared. */
	public boolean equals(Object o)
	{
		if (!(o instanceof CIMObjectPath))
			return false;
		CIMObjectPath other = (CIMObjectPath) o;
		if (_objectName == null ? other._objectName != null : !_objectName.equalsIgnoreCase(other._objectName))
			return false;
		if (_keys.size() != other._keys.size())
			return false;
		for (CIMProperty key : _keys)
		{
			CIMProperty otherKey = other.getKey(key.getName());
			if (otherKey == null)
				return false;
			Object v = key.getValue() == null ? null : key.getValue().getValue();
			Object ov = otherKey.getValue() == null ? null : otherKey.getValue().getValue();
			if (v == null ? ov != null : !String.valueOf(v).equals(String.valueOf(ov)))
				return false;
		}
		return true;
	}

	public int hashCode()
	{
		return _objectName == null ? 0 : _objectName.toLowerCase().hashCode();
	}

	/** For example //host/root/cimv2:CIM_IndicationFilter.Name="a" */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		if (_host != null && _host.length() > 0)
			sb.append("//").append(_host);
		if (_nameSpace != null && _nameSpace.length() > 0)
			sb.append(_nameSpace.startsWith("/") ? "" : "/").append(_nameSpace).append(':');
		sb.append(_objectName == null ? "" : _objectName);
		for (int i = 0; i < _keys.size(); i++)
		{
			CIMProperty key = _keys.get(i);
			sb.append(i == 0 ? '.' : ',').append(key.getName()).append("=\"").append(key.getValue()).append('"');
		}
		return sb.toString();
	}
}
