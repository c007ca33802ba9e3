// Stand-in for the closed SBLIM CIM client library: answers the HTTP POSTs that CIM servers send
// to the indication listener (CIM-XML export requests, DMTF DSP0200) through the JDK's HTTP server.
package org.sblim.wbem.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.sblim.wbem.client.indications.CIMIndicationHandler;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class HttpConnectionHandler implements HttpHandler
{
	private final CIMIndicationHandler _indicationHandler;

	public HttpConnectionHandler(CIMIndicationHandler indicationHandler)
	{
		_indicationHandler = indicationHandler;
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			if (!"POST".equalsIgnoreCase(exchange.getRequestMethod()))
			{
				exchange.getResponseHeaders().set("Allow", "POST");
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				body.write(buffer, 0, n);

			byte[] answer = _indicationHandler.handleExport(exchange.getRequestURI().getPath(), body.toByteArray())
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=\"utf-8\"");
			exchange.getResponseHeaders().set("CIMExport", "MethodResponse");
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		}
		finally
		{
			exchange.close();
		}
	}
}
