// Stand-in for the closed SBLIM CIM client library: turns an ExportIndication that a CIM server
// posted (CIM-XML, DMTF DSP0200) into a CIMEvent for the dispatcher and builds the answer.
package org.sblim.wbem.client.indications;

import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.xml.CimXml;
import org.w3c.dom.Element;

public class CIMIndicationHandler
{
	private final CIMEventDispatcher _dispatcher;

	public CIMIndicationHandler(CIMEventDispatcher dispatcher)
	{
		_dispatcher = dispatcher;
	}

	/** Handles one export request body posted to path; returns the CIM-XML answer. */
	public String handleExport(String path, byte[] body)
	{
		String id = "0";
		StringBuilder sb = new StringBuilder("<SIMPLEEXPRSP><EXPMETHODRESPONSE NAME=\"ExportIndication\">");
		try
		{
			Element message = CimXml.child(CimXml.parse(body).getDocumentElement(), "MESSAGE");
			if (message != null && message.getAttribute("ID").length() > 0)
				id = message.getAttribute("ID");
			Element call = CimXml.path(message, "SIMPLEEXPREQ", "EXPMETHODCALL");
			if (call == null || !call.getAttribute("NAME").equalsIgnoreCase("ExportIndication"))
				throw new CIMException("CIM_ERR_NOT_SUPPORTED", "Only ExportIndication is handled");
			for (Element param : CimXml.children(call, "EXPPARAMVALUE"))
			{
				Element instance = CimXml.child(param, "INSTANCE");
				if (instance != null && param.getAttribute("NAME").equalsIgnoreCase("NewIndication"))
				{
					CIMInstance indication = CimXml.readInstance(instance);
					_dispatcher.dispatchEvent(new CIMEvent(indication, path));
				}
			}
		}
		catch (CIMException e)
		{
			CimXml.writeError(sb, e);
		}
		sb.append("</EXPMETHODRESPONSE></SIMPLEEXPRSP>");
		return CimXml.message(id, sb.toString());
	}
}
