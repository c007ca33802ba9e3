// Stand-in for the closed SBLIM CIM client library: an instance of a CIM class with its
// properties and, when it came from a server, its object path.
package org.sblim.wbem.cim;

import java.util.Vector;

public class CIMInstance
{
	private String _className;
	private CIMObjectPath _objectPath;
	private Vector<CIMProperty> _properties = new Vector<CIMProperty>();

	public CIMInstance(String className)
	{
		_className = className;
	}

	public String getClassName()
	{
		return _className;
	}

	public CIMObjectPath getObjectPath()
	{
		return _objectPath;
	}

	public void setObjectPath(CIMObjectPath objectPath)
	{
		_objectPath = objectPath;
	}

	public Vector<CIMProperty> getProperties()
	{
		return _properties;
	}

	/** Replaces all properties with the given CIMProperty objects. */
	public void setProperties(Vector<?> properties)
	{
		Vector<CIMProperty> list = new Vector<CIMProperty>();
		for (Object p : properties)
			list.add((CIMProperty) p);
		_properties = list;
	}

	/** The property of that name (case is ignored, as in CIM), or null. */
	public CIMProperty getProperty(String name)
	{
		for (CIMProperty p : _properties)
		{
			if (p.getName().equalsIgnoreCase(name))
				return p;
		}
		return null;
	}

	public void setProperty(String name, CIMValue value)
	{
		CIMProperty p = getProperty(name);
		if (p != null)
			p.setValue(value);
		else
			_properties.add(new CIMProperty(name, value));
	}

	public String toString()
	{
		return "instance of " + _className + " " + _properties;
	}
}
