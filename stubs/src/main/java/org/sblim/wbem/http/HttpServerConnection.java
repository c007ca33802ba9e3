// Stand-in for the closed SBLIM CIM client library: the HTTP server of the indication listener,
// bound to all addresses on one port (the constructor throws BindException when it is taken).
package org.sblim.wbem.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpServer;

public class HttpServerConnection
{
	private final HttpServer _server;
	private ExecutorService _executor;
	private String _name = "HttpServerConnection";

	public HttpServerConnection(HttpConnectionHandler handler, int port) throws IOException
	{
		_server = HttpServer.create(new InetSocketAddress(port), 0);
		_server.createContext("/", handler);
	}

	public void setName(String name)
	{
		_name = name;
	}

	public int getPort()
	{
		return _server.getAddress().getPort();
	}

	public void start()
	{
		_executor = Executors.newCachedThreadPool(new ThreadFactory()
		{
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, _name);
				t.setDaemon(true);
				return t;
			}
		});
		_server.setExecutor(_executor);
		_server.start();
	}

	public void close()
	{
		_server.stop(0);
		if (_executor != null)
			_executor.shutdownNow();
	}
}
