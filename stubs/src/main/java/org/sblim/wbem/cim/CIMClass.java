// Stand-in for the closed SBLIM CIM client library: a CIM class as a server describes it (its
// name and the names and types of its properties, keys marked).
package org.sblim.wbem.cim;

import java.util.Vector;

public class CIMClass
{
	private final String _name;
	private final Vector<CIMProperty> _properties = new Vector<CIMProperty>();

	public CIMClass(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	/** The declared properties; each holds a typed null value. */
	public Vector<CIMProperty> getProperties()
	{
		return _properties;
	}

	/** A new, empty instance of this class; the caller sets the properties it means to send. */
	public CIMInstance newInstance()
	{
		return new CIMInstance(_name);
	}
}
