// Stand-in for the closed SBLIM CIM client library: hands received indications, in the order
// received, to every listener of its list on a thread of its own, so the HTTP answer to the CIM
// server does not wait for the listeners.
package org.sblim.wbem.client.indications;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CIMEventDispatcher
{
	private final CIMIndicationListenertList _listeners;
	private final BlockingQueue<CIMEvent> _queue = new LinkedBlockingQueue<CIMEvent>();
	private final Thread _thread;
	private volatile boolean _alive = true;

	public CIMEventDispatcher(CIMIndicationListenertList listeners)
	{
		_listeners = listeners;
		_thread = new Thread("CIMEventDispatcher")
		{
			public void run()
			{
				while (_alive)
				{
					CIMEvent event;
					try
					{
						event = _queue.take();
					}
					catch (InterruptedException e)
					{
						break;
					}
					for (CIMListener listener : _listeners.getListeners())
					{
						try
						{
							listener.indicationOccured(event);
						}
						catch (RuntimeException e)
						{
							// One failing listener must not keep the others from the event.
							e.printStackTrace();
						}
					}
				}
			}
		};
		_thread.setDaemon(true);
		_thread.start();
	}

	public void dispatchEvent(CIMEvent event)
	{
		if (_alive)
			_queue.add(event);
	}

	public void kill()
	{
		_alive = false;
		_thread.interrupt();
	}
}
