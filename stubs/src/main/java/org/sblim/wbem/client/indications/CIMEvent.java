// Stand-in for the closed SBLIM CIM client library: one indication received by the listener,
// with the path of the destination URL it was posted to.
package org.sblim.wbem.client.indications;

import org.sblim.wbem.cim.CIMInstance;

public class CIMEvent
{
	private final CIMInstance _indication;
	private final String _id;

	public CIMEvent(CIMInstance indication, String id)
	{
		_indication = indication;
		_id = id;
	}

	public CIMInstance getIndication()
	{
		return _indication;
	}

	/** The path part of the destination URL, e.g. "/12345". */
	public String getID()
	{
		return _id;
	}
}
