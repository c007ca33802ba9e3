// Stand-in for the closed SBLIM CIM client library: the listeners to which received indications
// are handed.
package org.sblim.wbem.client.indications;

import java.util.ArrayList;
import java.util.List;

public class CIMIndicationListenertList
{
	private final List<CIMListener> _listeners = new ArrayList<CIMListener>();

	public synchronized void addListener(CIMListener listener)
	{
		if (!_listeners.contains(listener))
			_listeners.add(listener);
	}

	public synchronized void removeListener(CIMListener listener)
	{
		_listeners.remove(listener);
	}

	/** A copy, so listeners may add or remove themselves while an event is handed out. */
	public synchronized List<CIMListener> getListeners()
	{
		return new ArrayList<CIMListener>(_listeners);
	}
}
